package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RccadminActivityTest extends AppTestBase {

    @Test
    public void faultMenuOpensTheFaultListWhichShowsItsEmptyMessage() {
        RccadminActivity admin = Robolectric.buildActivity(RccadminActivity.class).setup().get();
        assertEquals("0条", ((TextView) admin.findViewById(R.id.fault_info)).getText().toString());

        admin.findViewById(R.id.ll_fault_table).performClick();
        Intent started = shadowOf(admin).getNextStartedActivity();
        assertEquals(FaultListActivity.class.getName(), started.getComponent().getClassName());

        // no fault alarm has arrived, so the list screen shows its message instead of a list
        FaultListActivity list = Robolectric.buildActivity(FaultListActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_msg).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.sos_list).getVisibility());
    }
}
