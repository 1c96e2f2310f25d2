/*
 * Opens CentralLockActivity from the central tab once the device's SIM number is known. It waits
 * for the locked status, taps the switch, types a password into the dialog and confirms. It then
 * checks the SMS sent to the SIM, the new status text and the ctl_lock flag in the user's
 * central_state preferences.
 */
package com.cyrerix.cqx.ui.activity;

import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.centralTab;
import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.lastSms;
import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CentralLockActivityTest extends AppTestBase {

    @Test
    public void unlocksWithTheDevicePassword() {
        // centralTab waits for the stored SIM number, so the SMS below has a destination.
        CentralLockActivity lock = open(centralTab("13800138000", "123456"), R.id.menuCircle2, CentralLockActivity.class);
        TextView warn = (TextView) lock.findViewById(R.id.central_warn);
        // The switch is tapped only after the locked status has loaded, so the tap is an unlock.
        waitFor(() -> warn.getText().toString().contains("已正常锁定"));
        lock.findViewById(R.id.central_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etpwd)).setText("1234");
        CentralFragmentTest.confirm();
        assertEquals("13612345678", lastSms().getDestinationAddress());
        // The password typed in the dialog is carried inside the SMS text.
        assertEquals("#302#1234##", lastSms().getText());
        assertEquals("您的爱车中控锁未锁定，请点击开关确认锁定中控锁。", warn.getText().toString());
        // The default of true makes the check fail unless false was actually stored.
        assertFalse(lock.getSharedPreferences("13800138000central_state", Context.MODE_PRIVATE).getBoolean("ctl_lock", true));
    }
}
