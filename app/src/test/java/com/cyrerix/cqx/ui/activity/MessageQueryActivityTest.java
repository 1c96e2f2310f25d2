/*
 * Checks that a logged-in user sees every kind of message on the message query screen in one list
 * of nine rows, newest first, read with AlertMsgActivityTest's row helper.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageQueryActivityTest extends AppTestBase {

    @Test
    public void listsTheMessagesOfEveryKindNewestFirst() {
        login("13800138000", "123456");
        MessageQueryActivity screen = Robolectric.buildActivity(MessageQueryActivity.class).setup().get();
        // Waiting for all nine rows keeps the first-and-last check from running on a partly loaded
        // list.
        waitFor(() -> AlertMsgActivityTest.rows(screen).size() == 9);
        assertEquals("消息查询", ((TextView) screen.findViewById(R.id.bar_title)).getText().toString());
        assertEquals("车辆启动提醒", AlertMsgActivityTest.rows(screen).get(0));
        assertEquals("低电压报警", AlertMsgActivityTest.rows(screen).get(8));
    }
}
