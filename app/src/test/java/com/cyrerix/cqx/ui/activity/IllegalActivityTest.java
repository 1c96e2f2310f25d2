/*
 * Runs the traffic-violation query. A logged-in user with a stored home city fills in plate, frame
 * and engine numbers, and the form either opens the result screen and finishes or shows a prompt.
 * The tests cover a listed result, a field refused before any request, numbers the server refuses,
 * and a result screen recreated after its data was lost.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class IllegalActivityTest extends AppTestBase {

    /** Logs in and keeps 深圳 as the home city, as CitiesActivity stores it; opens the form. */
    private static IllegalActivity openInShenzhen() {
        login("13800138000", "123456");
        // The file name is the user name followed by city_belong, and the same file later holds
        // the frame number; commit writes it before the form reads it on creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("13800138000city_belong", Context.MODE_PRIVATE).edit()
                .putString("provinces", "广东").putString("citys", "深圳").commit();
        return Robolectric.buildActivity(IllegalActivity.class).setup().get();
    }

    private static void fill(IllegalActivity form, String plate, String vin, String engine) {
        ((EditText) form.findViewById(R.id.edcarnum)).setText(plate);
        ((EditText) form.findViewById(R.id.edbodynum)).setText(vin);
        ((EditText) form.findViewById(R.id.edmotornum)).setText(engine);
        form.findViewById(R.id.btsearch).performClick();
    }

    @Test
    public void theCarsViolationsInItsCityAreListed() {
        IllegalActivity form = openInShenzhen();
        // Province and city are each shown after two spaces.
        assertEquals("  广东  深圳", ((TextView) form.findViewById(R.id.tvCity)).getText().toString());
        fill(form, "粤B8K2M6", "LFV2A21K8E3012345", "CSS128734");
        // The form finishes once it has started the result screen, so finishing is awaited before
        // taking that intent.
        waitFor(form::isFinishing);

        Intent toInfo = shadowOf(form).getNextStartedActivity();
        IllegalInfoActivity info = Robolectric.buildActivity(IllegalInfoActivity.class, toInfo).setup().get();
        assertEquals("粤B8K2M6", ((TextView) info.findViewById(R.id.tvCarId)).getText().toString());
        ListView list = info.findViewById(R.id.lvIllegalMsg);
        assertEquals(2, list.getAdapter().getCount());
        TextView act = list.getAdapter().getView(0, null, list).findViewById(R.id.tvBehaviorDts);
        assertEquals("不按所需行进方向驶入导向车道", act.getText().toString());
        SharedPreferences kept = form.getSharedPreferences("13800138000city_belong", Context.MODE_PRIVATE);
        // A successful query keeps the frame number in the user's city file under carBody.
        assertEquals("LFV2A21K8E3012345", kept.getString("carBody", ""));
    }

    @Test
    public void aMissingEngineNumberIsRefusedBeforeAnyQuery() {
        IllegalActivity form = openInShenzhen();
        fill(form, "粤B8K2M6", "LFV2A21K8E3012345", "");

        // The empty engine number is caught before any request, so the prompt is read at once and
        // focus is on that field.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("发动机号不能为空，请重新输入！", ((TextView) prompt.findViewById(R.id.tishi_content)).getText().toString());
        assertTrue(form.findViewById(R.id.edmotornum).isFocused());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void numbersThatDoNotMatchTheCarAreRefusedByTheServer() {
        IllegalActivity form = openInShenzhen();
        // Only the frame number differs from the first test, and the server rejects that
        // combination.
        fill(form, "粤B8K2M6", "LFV2A21K8E3099999", "CSS128734");
        // The wait looks for the prompt's text view, not just any latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tishi_content) != null);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("输入信息有误或网络异常！", ((TextView) prompt.findViewById(R.id.tishi_content)).getText().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aResultLostWithTheProcessOpensTheFormAgain() {
        // msgs is static, so clearing it leaves the result screen with no data; setup with a
        // Bundle makes its creation look like a restore.
        IllegalActivity.msgs = null; // the process was killed while the result was shown
        IllegalInfoActivity info = Robolectric.buildActivity(IllegalInfoActivity.class).setup(new Bundle()).get();
        assertTrue(info.isFinishing());
        // With nothing to show, the result screen finishes and starts the form again.
        assertEquals(IllegalActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
