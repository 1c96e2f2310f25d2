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

public class CarLightActivityTest extends AppTestBase {

    @Test
    public void showsTheCarsLightStatusFromTheServer() {
        boolean[] loggedIn = {false};
        // demo's car has its lights on
        BaseActivity.apiManager.login("demo", "demo123", "m", "v", "r", "a", null, new IApiListener() {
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

        CarLightActivity activity = Robolectric.buildActivity(CarLightActivity.class).setup().get();
        TextView warn = (TextView) activity.findViewById(R.id.light_warn);
        waitFor(() -> warn.getText().length() > 0);
        assertEquals("您的爱车车灯处于打开状态。", warn.getText().toString());
    }
}
