package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.RequestInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserDetailActivityTest extends AppTestBase {

    @After
    public void clearLists() {
        RccadminActivity.impactList = null;
    }

    private static String row(ListView list, int position, int id) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOwnerOfTheAlarmsDevice() {
        RequestInfo other = new RequestInfo();
        other.setDeviceId("D-1");
        other.setFullName("李娜");
        RequestInfo info = new RequestInfo();
        info.setDeviceId("D-2");
        info.setFullName("张伟");
        info.setPhone("13800138000");
        info.setTime(1420070400000L);
        info.setLocation("深圳市福田区深南大道");
        RccadminActivity.impactList = new ArrayList<>();
        RccadminActivity.impactList.add(other);
        RccadminActivity.impactList.add(info);

        // as ImpactingActivity's 车主详情 starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra("user_info", false);
        intent.putExtra("device_id", "D-2");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.user_detail_list);
        assertEquals("张伟", row(list, 0, R.id.user_item_value));
        assertEquals("13800138000", row(list, 1, R.id.user_item_value));
        assertEquals("D-2", row(list, 2, R.id.user_item_value));
        assertEquals("当前位置：深圳市福田区深南大道",
                ((TextView) activity.findViewById(R.id.user_detail_location)).getText().toString());
    }
}
