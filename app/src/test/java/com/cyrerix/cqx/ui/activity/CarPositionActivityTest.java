/*
 * Opens CarPositionActivity for a given device id and waits until the loading text is replaced. It
 * then checks that the address starts with the expected city and that the map holds exactly one
 * overlay.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CarPositionActivityTest extends AppTestBase {

    @Test
    public void showsTheCarOnTheMapWithItsAddress() {
        login("13800138000", "123456");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPositionActivity.class);
        // The device id travels as an extra, so the screen asks for that car rather than one tied
        // to the logged-in user.
        intent.putExtra("device_id", "B20057"); // the Guangzhou user's car
        CarPositionActivity activity = Robolectric.buildActivity(CarPositionActivity.class, intent).setup().get();
        TextView address = activity.findViewById(R.id.car_address);
        // Waits on the placeholder text changing, not on any particular answer, so a wrong address
        // still reaches the assertions below.
        waitFor(() -> !address.getText().toString().equals("正在获取车辆位置…"));

        // The actual address is the failure message, so a mismatch shows what was received.
        assertTrue(address.getText().toString(), address.getText().toString().startsWith("广州市"));
        assertEquals(1, ((MapView) activity.findViewById(R.id.car_position_map)).getOverlays().size());
    }
}
