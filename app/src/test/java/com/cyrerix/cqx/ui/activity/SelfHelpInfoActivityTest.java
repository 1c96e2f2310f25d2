/*
 * Opens the self-help detail screen for list position 2 and checks its title and heading, then
 * checks that its back button starts the self-help list and finishes the detail screen.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SelfHelpInfoActivityTest extends AppTestBase {

    @Test
    public void showsTheItemOfItsPositionAndBackReturnsToTheList() {
        // The position extra selects which item is shown; index 2 must give the expected title and
        // heading.
        SelfHelpInfoActivity info = Robolectric.buildActivity(SelfHelpInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfHelpInfoActivity.class).putExtra("position", 2))
                .setup().get();
        assertEquals("拖车", ((TextView) info.findViewById(R.id.tvname)).getText().toString());
        assertEquals("工具列表", ((TextView) info.findViewById(R.id.info)).getText().toString());

        info.findViewById(R.id.backbtn).performClick();
        assertEquals(SelfHelpActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Back both starts the list and finishes, so the detail screen does not stay on the stack.
        assertTrue(info.isFinishing());
    }
}
