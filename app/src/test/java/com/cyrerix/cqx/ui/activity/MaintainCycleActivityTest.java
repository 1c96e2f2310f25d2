/*
 * Checks the maintenance-cycle screen. Confirming with no mileage shows a prompt dialog and leaves
 * the list without an adapter. Confirming with 12000 km loads a list whose first row is a header,
 * followed by the items that fall due next.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MaintainCycleActivityTest extends AppTestBase {

    @Test
    public void aMileageListsItsItemsAndAnEmptyOneIsRefused() {
        login("13800138000", "123456");
        MaintainCycleActivity screen = Robolectric.buildActivity(MaintainCycleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.maintain_list);

        screen.findViewById(R.id.confirm).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("行驶里程不能为空！", ((TextView) prompt.findViewById(R.id.tishi_content)).getText().toString());
        // A null adapter shows that the empty input stopped before any list was built.
        assertNull(list.getAdapter());

        ((EditText) screen.findViewById(R.id.etmileage)).setText("12000");
        screen.findViewById(R.id.confirm).performClick();
        // The list is filled only after the query answers, so the test waits for the adapter.
        waitFor(() -> list.getAdapter() != null);

        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount()); // header + the two 5000 km items due at 15000 km
        assertEquals("保养项目", name(rows, list, 0));
        assertEquals("更换机油", name(rows, list, 1));
        assertEquals("更换机油滤清器", name(rows, list, 2));
    }

    private static String name(ListAdapter rows, ListView list, int row) {
        // Inflates a fresh row by passing a null convertView and reads its name field, so rows can
        // be checked without laying out the ListView.
        return ((TextView) rows.getView(row, null, list).findViewById(R.id.name)).getText().toString();
    }
}
