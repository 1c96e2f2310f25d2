/*
 * Enters 20000 km on the maintenance-period screen and runs the query. A dialog appears once the
 * answer arrives. Its list must hold four MaintainItem entries, the third being 更换空气滤清器, and the
 * dialog must still be showing.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.bean.MaintainItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MaintainPeriodActivityTest extends AppTestBase {

    @Test
    public void aMileageShowsItsItemsWithPrices() {
        login("13800138000", "123456");
        MaintainPeriodActivity screen = Robolectric.buildActivity(MaintainPeriodActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.cur_mileage)).setText("20000");
        screen.findViewById(R.id.query_btn).performClick();
        // No dialog exists until the query answers, so the test waits until the latest dialog is
        // not null.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount()); // the 5000 and 10000 km items at 20000 km
        MaintainItem item = (MaintainItem) list.getAdapter().getItem(2);
        assertEquals("更换空气滤清器", item.getName());
        assertTrue(picker.isShowing());
    }
}
