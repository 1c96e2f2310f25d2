package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RemindSetActivityTest extends AppTestBase {

    @Test
    public void eachChangeIsSavedAndTheLoadedSettingsStay() {
        login("13800138000", "123456");
        JsonObject user = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject before = user.getAsJsonObject("remind").deepCopy();
        try {
            RemindSetActivity screen = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
            EditText last = screen.findViewById(R.id.last_mileage);
            TextView next = screen.findViewById(R.id.next_maintain_mileage);
            waitFor(() -> next.getText().toString().equals("37300"));
            long settle = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > settle);

            last.setText("36000");
            JsonObject remind = user.getAsJsonObject("remind");
            waitFor(() -> remind.get("last_maintain_mileage").getAsInt() == 36000);
            assertEquals("41000", next.getText().toString());
            assertEquals(before.get("maintain_mileage_interval"), remind.get("maintain_mileage_interval"));
            assertEquals(before.get("maintain_time_interval"), remind.get("maintain_time_interval"));
            assertEquals(before.get("last_maintain_date"), remind.get("last_maintain_date"));
        } finally {
            user.add("remind", before);
        }
    }
}
