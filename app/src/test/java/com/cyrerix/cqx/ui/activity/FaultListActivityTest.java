/*
 * Follows a fault alarm from its push notification to the fault list and on to one device's fault
 * codes. clickNotification returns the intent the notification opens, and each row's detail button
 * starts the code list with that row's device id. The second test checks that a reused row view is
 * rebound to its new entry, both in its text and in what its button opens.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FaultListActivityTest extends AppTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void faultRowOpensThatDevicesFaultCodes() {
        login("13800138000", "123456");
        // a fault alarm's notification opens the list, as the push receiver routes it
        Intent intent = clickNotification("{\"type\":83,\"deviceId\":\"A10023\",\"err_codes\":\"P0300,P0171\"}");
        FaultListActivity list = Robolectric.buildActivity(FaultListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.sos_list);
        // With a null convert view the adapter inflates a new row for entry 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("故障代码：P0300,P0171", text(row, R.id.detail));

        row.findViewById(R.id.fault_detail).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals("A10023", started.getStringExtra("device_id"));
        FaultDetailListActivity detail = Robolectric.buildActivity(FaultDetailListActivity.class, started).setup().get();
        ListView codes = detail.findViewById(R.id.sos_list);
        // The code list's adapter is set only once the codes arrive, so the test waits for it
        // first.
        waitFor(() -> codes.getAdapter() != null);

        // only this device's two faults, not those of the other devices
        assertEquals(2, codes.getAdapter().getCount());
        View first = codes.getAdapter().getView(0, null, codes);
        // The code cell shows only the digits of P0300, while the detail keeps the full code, its
        // description and advice on two lines split by CRLF.
        assertEquals("300", text(first, R.id.err_code));
        assertEquals("P0300：检测到随机/多缸失火\r\n建议检查火花塞、点火线圈及喷油嘴", text(first, R.id.err_detail));
    }

    @Test
    public void recycledRowShowsAndOpensItsOwnFault() {
        login("13800138000", "123456");
        // Alarms from two devices give the list two entries; only the second call's intent is used
        // to open it.
        clickNotification("{\"type\":83,\"deviceId\":\"A10023\",\"err_codes\":\"P0300,P0171\"}");
        Intent intent = clickNotification("{\"type\":83,\"deviceId\":\"A10024\",\"err_codes\":\"P0420\"}");
        FaultListActivity list = Robolectric.buildActivity(FaultListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.sos_list);
        // scrolled down, the list hands the first entry's row back for the second entry
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals("    设备ID：A10024", text(row, R.id.device_id));
        assertEquals("故障代码：P0420", text(row, R.id.detail));

        // The button in the reused row must start the second entry's device, not the first.
        row.findViewById(R.id.fault_detail).performClick();
        assertEquals("A10024", shadowOf(list).getNextStartedActivity().getStringExtra("device_id"));
    }
}
