package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PersonalInfoActivityTest extends AppTestBase {

    private static String rowText(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((EditText) view.findViewById(R.id.input)).getText().toString();
    }

    @Test
    public void showsTheLoggedInUsersInfo() {
        boolean[] loggedIn = {false};
        BaseActivity.apiManager.login("13800138000", "123456", "imei", "model", "1.0", "480*800", null,
                new IApiListener() {
                    @Override
                    public void onSuccess(Map caller, Object response) {
                        loggedIn[0] = true;
                    }

                    @Override
                    public void onFail(Map caller, ApiException e) {
                        throw new AssertionError(e);
                    }
                });
        waitFor(() -> loggedIn[0]);
        RuntimeEnvironment.getApplication().getSharedPreferences("login_state", Context.MODE_PRIVATE)
                .edit().putString("user_name", "13800138000").commit();

        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lvUserInfo);
        waitFor(() -> !rowText(list, 0).isEmpty());

        assertEquals("张伟", rowText(list, 0));
        assertEquals("粤B8K2M6", rowText(list, 8));
    }
}
