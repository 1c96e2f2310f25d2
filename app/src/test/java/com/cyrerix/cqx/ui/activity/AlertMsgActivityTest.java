/*
 * Tests AlertMsgActivity, which lists the messages of one alarm type given by the alarm_msg_title
 * and alarm_msg_type extras. rows reads every adapter item's title, state reads the shown status
 * text, and scrollToEnd triggers a load-more and waits for it to end. The paging test adds 21
 * type-21 messages to the first user's record. It checks batches of 20 newest first, the end of
 * the list, and a pull to refresh, then removes every type-21 message in finally. The other test
 * checks the empty and error status views.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AlertMsgActivityTest extends AppTestBase {

    /** The titles of the rows of the screen's message list. */
    static List<String> rows(Activity screen) {
        SwipeRecyclerView list = screen.findViewById(R.id.recycler_view);
        RecyclerView.Adapter rowAdapter = list.getOriginAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rowAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rowAdapter.createViewHolder(list, 0);
            rowAdapter.bindViewHolder(holder, i);
            titles.add(((adapter.Row) holder.itemView).getTitle().getText().toString());
        }
        return titles;
    }

    /** The text of the state view that MultipleStatusView shows, or "" when it shows the content. */
    static String state(Activity screen) {
        ViewGroup status = screen.findViewById(R.id.multipleStatusView);
        // Returns the text of the first visible TextView child, which is the empty or error view
        // when one is shown.
        for (int i = 0; i < status.getChildCount(); i++) {
            View child = status.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) return ((TextView) child).getText().toString();
        }
        return "";
    }

    /** Scrolls the list to its end, as a user does: the list asks for the next batch unless load-more is off; waits for it. */
    private static void scrollToEnd(Activity screen) throws Exception {
        SwipeRecyclerView list = screen.findViewById(R.id.recycler_view);
        Method dispatch = SwipeRecyclerView.class.getDeclaredMethod("dispatchLoadMore");
        dispatch.setAccessible(true);
        dispatch.invoke(list);
        Field loading = SwipeRecyclerView.class.getDeclaredField("isLoadMore");
        loading.setAccessible(true);
        waitFor(() -> {
            try {
                return !loading.getBoolean(list);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static JsonObject message(String title, String sentDate) {
        JsonObject m = new JsonObject();
        m.addProperty("title", title);
        m.addProperty("content", "车辆疑似被拖吊。");
        m.addProperty("sent_date", sentDate);
        m.addProperty("type", 21);
        return m;
    }

    private static AlertMsgActivity open(String title, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertMsgActivity.class)
                .putExtra("alarm_msg_title", title).putExtra("alarm_msg_type", type);
        return Robolectric.buildActivity(AlertMsgActivity.class, intent).setup().get();
    }

    @Test
    public void pagesThroughTheHistoryOfOneKind() throws Exception {
        login("13800138000", "123456");
        JsonArray messages = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("messages");
        // %02d gives minutes 00 to 20, so each message has a distinct time, and message 20 is the
        // newest.
        for (int i = 0; i < 21; i++) messages.add(message("车辆拖吊提醒" + i, String.format("2026-01-01 10:%02d:00", i)));
        try {
            AlertMsgActivity screen = open("车辆拖吊提醒", 21);
            // The first batch is 20 rows, newest first, so message 20 heads the list and message 0
            // is left for the next batch.
            waitFor(() -> rows(screen).size() == 20);
            assertEquals("车辆拖吊提醒", ((TextView) screen.findViewById(R.id.bar_title)).getText().toString());
            assertEquals("车辆拖吊提醒20", rows(screen).get(0));

            scrollToEnd(screen);
            assertEquals(21, rows(screen).size());
            assertEquals("车辆拖吊提醒0", rows(screen).get(20));
            scrollToEnd(screen); // the end: an empty batch turns load-more off

            // a new message arrives; after a pull to refresh the older ones load again
            messages.add(message("车辆拖吊提醒21", "2026-01-01 11:00:00"));
            // A refresh reloads from the first batch, so the list shrinks back to 20 with new
            // message 21 on top. One scroll then brings the total to 22.
            screen.onRefresh();
            waitFor(() -> rows(screen).size() == 20);
            assertEquals("车辆拖吊提醒21", rows(screen).get(0));
            scrollToEnd(screen);
            assertEquals(22, rows(screen).size());
        } finally {
            // Walks backwards so that removing index i does not shift the entries still to be
            // checked.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getAsJsonObject().get("type").getAsInt() == 21) messages.remove(i);
            }
        }
    }

    @Test
    public void showsTheEmptyViewForAKindWithoutMessagesAndTheErrorViewWhenLoggedOut() {
        login("13800138000", "123456");
        // This user has no type-20 messages, so the list must end on the empty view rather than
        // show rows.
        AlertMsgActivity empty = open("SOS报警", 20);
        waitFor(() -> state(empty).equals("暂无数据"));

        // Clearing login_state drops the stored token, the key that ApiManagerImplTest reads, so
        // the next load fails and the retry view shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_state", 0).edit().clear().commit();
        AlertMsgActivity failed = open("SOS报警", 20);
        waitFor(() -> state(failed).equals("加载失败，点击重试"));
    }
}
