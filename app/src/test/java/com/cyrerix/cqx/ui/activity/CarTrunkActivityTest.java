package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarTrunkActivityTest extends AppTestBase {

    @Test
    public void showsTheCarsTrunkStatusFromTheServer() {
        boolean[] loggedIn = {false};
        // this user's car has its trunk open
        BaseActivity.apiManager.login("13900139000", "abc123", "m", "v", "r", "a", null, new IApiListener() {
            @Override
            public void onSuccess(Map tags, Object response) {
                loggedIn[0] = true;
            }

            @Override
            public void onFail(Map tags, ApiException e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> loggedIn[0]);

        CarTrunkActivity activity = Robolectric.buildActivity(CarTrunkActivity.class).setup().get();
        TextView warn = (TextView) activity.findViewById(R.id.trunk_warn);
        waitFor(() -> warn.getText().length() > 0);
        assertEquals("您的爱车尾箱处于打开状态。", warn.getText().toString());
    }
}
