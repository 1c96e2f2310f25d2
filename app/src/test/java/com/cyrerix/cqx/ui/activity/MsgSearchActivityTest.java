/*
 * Covers the inbox screen, which fetches the account's notices from the server, stores them
 * through MessageDao and lists them. Before each test the notices' delivered flags are cleared on
 * the server so both are fetched again. The tests check unread counts, row colours, opening a
 * notice in MsgDetailActivity, and deleting one behind a confirmation dialog. A notice added
 * afterwards must arrive without resetting the read state of the one already stored.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.MessageDao;
import com.cyrerix.cqx.pojo.RccMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MsgSearchActivityTest extends AppTestBase {

    /** Logs in as the first stand-in user, whose inbox notices are all new again. */
    static void loginWithNewNotices() {
        // Removing the delivered key from each message of the first user lets the next fetch hand
        // them out again.
        for (JsonElement m : SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("messages")) {
            m.getAsJsonObject().remove("delivered");
        }
        login("13800138000", "123456");
    }

    /** Starts the inbox as LoveCarFragment's 信息 menu does and waits for the server's notices. */
    private static ListView inbox() {
        // REORDER_TO_FRONT is the flag the menu sets, so the screen starts under the same intent
        // it gets in the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgSearchActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MsgSearchActivity screen = Robolectric.buildActivity(MsgSearchActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lvMsgList);
        // Returns only once the adapter holds two rows, so callers can index rows 0 and 1 straight
        // away.
        waitFor(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newNoticesAreStoredUnreadAndOpeningOneShowsItAndMarksItRead() {
        loginWithNewNotices();
        ListView list = inbox();
        MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
        assertEquals(2, dao.getDBNewMsgCount());
        // Row 1 is built fresh from the adapter, so its background reflects the stored read flag
        // at this moment.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("    本周末4S店会员日，保养工时费八折。", text(row, R.id.tvMsgContent));
        // Light grey marks an unread row; after the click the same row must come back white.
        assertEquals(Color.LTGRAY, ((ColorDrawable) row.getBackground()).getColor());

        // The click both starts the detail screen and marks the notice read, taking the unread
        // count from 2 to 1.
        list.performItemClick(row, 1, 1);
        // The started intent is replayed into a real MsgDetailActivity to check the title and
        // signature it receives.
        Intent detail = shadowOf((MsgSearchActivity) list.getContext()).getNextStartedActivity();
        MsgDetailActivity shown = Robolectric.buildActivity(MsgDetailActivity.class, detail).setup().get();
        assertEquals("服务提醒", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("车主服务中心", ((TextView) shown.findViewById(R.id.tvSignature)).getText().toString());
        assertEquals(1, dao.getDBNewMsgCount());
        assertEquals(Color.WHITE, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
    }

    @Test
    public void deletingAsksFirstAndANoticeFetchedAfterwardsKeepsItsOwnReadFlag() {
        loginWithNewNotices();
        ListView list = inbox();
        list.getAdapter().getView(1, null, list).findViewById(R.id.ivDeleteIcon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定删除信息？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm handler's work is posted to the main looper; idling runs it before the
        // counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // One of the two rows is gone from both the list and the database: 2 - 1 = 1.
        assertEquals(1, list.getAdapter().getCount());
        MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
        assertEquals(1, dao.getCount());

        // A third notice is appended on the server with no delivered key, so the next fetch
        // returns it.
        JsonArray notices = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("messages");
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "系统升级");
        notice.addProperty("content", "今晚系统升级维护。");
        notice.addProperty("sent_date", "2026-01-01 10:00:00");
        notice.addProperty("type", 0);
        notices.add(notice);
        try {
            // The second inbox waits for two rows again: the notice kept after the delete plus the
            // new one.
            ListView again = inbox();
            again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
            // The new notice sits at the top, and clicking it marks only that notice read.
            assertEquals("系统升级", ((RccMessage) again.getAdapter().getItem(0)).getTitle());
            assertEquals(1, dao.getDBNewMsgCount()); // the older notice is still unread
        } finally {
            // Removed in finally so the appended notice does not stay in the server data after
            // this test.
            notices.remove(notice);
        }
    }
}
