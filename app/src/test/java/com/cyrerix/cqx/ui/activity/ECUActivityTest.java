/*
 * Opens the ECU screen from the central tab and arms the car by text message once the user
 * confirms the prompt.
 */
package com.cyrerix.cqx.ui.activity;

import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.centralTab;
import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.lastSms;
import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.open;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;

public class ECUActivityTest extends AppTestBase {

    @Test
    public void armsTheEcuBySms() {
        ECUActivity ecu = open(centralTab("13800138000", "123456"), R.id.menuCircle1, ECUActivity.class);
        TextView arm = (TextView) ecu.findViewById(R.id.shefang);
        // this user's car is not armed
        waitFor(() -> "设防".contentEquals(arm.getText()) && arm.isEnabled());
        // The button is tapped only after the wait above, since its label and enabled state arrive
        // after the screen opens.
        arm.performClick();
        assertEquals("确定向车载设备发送ECU设防指令？", CentralFragmentTest.dialogText());
        CentralFragmentTest.confirm();
        // After confirming, the command goes out as an SMS to the device's number and the warning
        // line reports the car as armed.
        assertEquals("13612345678", lastSms().getDestinationAddress());
        assertEquals("#301##", lastSms().getText());
        assertEquals("您的爱车ECU设防状态正常！", ((TextView) ecu.findViewById(R.id.ecu_warn)).getText().toString());
    }
}
