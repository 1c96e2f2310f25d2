/*
 * Opens CarDoorActivity from the central tab's menu and waits until it shows the closed status
 * reported for demo's car.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;

public class CarDoorActivityTest extends AppTestBase {

    @Test
    public void showsTheCarsDoorStatusFromTheServer() {
        HomeActivity home = CentralFragmentTest.centralTab("demo", "demo123");
        // A static field, so the value stays set for any later test in the same process; the
        // screen therefore starts from a door-open status, and the wait below only ends once the
        // server's answer has replaced it.
        CentralFragment.door = 1; // the last status seen had a door open
        CarDoorActivity door = CentralFragmentTest.open(home, R.id.menuCircle6, CarDoorActivity.class);
        TextView warn = (TextView) door.findViewById(R.id.door_warn);
        waitFor(() -> warn.getText().toString().contains("关闭"));
        assertEquals("您的爱车车门处于关闭状态。", warn.getText().toString());
    }
}
