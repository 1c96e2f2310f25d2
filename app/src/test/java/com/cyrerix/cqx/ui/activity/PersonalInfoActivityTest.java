package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PersonalInfoActivityTest extends AppTestBase {

    private static String rowText(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((EditText) view.findViewById(R.id.input)).getText().toString();
    }

    private static PersonalInfoActivity open() {
        return Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup().get();
    }

    @Test
    public void showsTheLoggedInUsersInfo() {
        login("13800138000", "123456");
        PersonalInfoActivity activity = open();
        ListView list = activity.findViewById(R.id.lvUserInfo);
        waitFor(() -> !rowText(list, 0).isEmpty());

        assertEquals("张伟", rowText(list, 0));
        assertEquals("粤B8K2M6", rowText(list, 8));
    }

    @Test
    public void editedRowsAreSavedToTheServer() {
        login("13800138000", "123456");
        PersonalInfoActivity activity = open();
        ListView list = activity.findViewById(R.id.lvUserInfo);
        waitFor(() -> !rowText(list, 0).isEmpty());
        View job = list.getAdapter().getView(19, null, list);
        ((EditText) job.findViewById(R.id.input)).setText("教师");
        activity.findViewById(R.id.confirm).performClick();

        JsonObject info = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("info");
        waitFor(() -> "教师".equals(info.get("jobs").getAsString()));
        assertEquals("张伟", info.get("full_name").getAsString());
        assertEquals("粤B8K2M6", info.get("license").getAsString());
    }

    @Test
    public void guestMayNotSave() {
        PersonalInfoActivity activity = open();
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("游客账户无此操作权限！", ShadowToast.getTextOfLatestToast());
    }
}
