/*
 * Drives the insurance quote screen through Robolectric. Each test types a car price, opens the
 * license-date dialog, presses one of its buttons and drains the main looper. It then reads the
 * quoted amounts back from TextViews. The first test also picks a third-party liability tier from
 * a list dialog and checks that the tier, the total and the market price all change together. The
 * looper has to be idled after every dialog button, so that the posted updates reach the views
 * before the assertions read them.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InsuranceAccountActivityTest extends AppTestBase {

    /**
     * Reads the current text of a view as a String; the cast fails if the id belongs to a view
     * that is not a TextView.
     */
    private static String text(InsuranceAccountActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewCarIsQuotedWithItsOwnTariff() {
        InsuranceAccountActivity screen = Robolectric.buildActivity(InsuranceAccountActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.price_input)).setText("200000");
        // Clicking the date row opens an AlertDialog. Its neutral button is the choice this test
        // uses for a car that is not yet registered.
        screen.findViewById(R.id.license_date).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 950 + 1721 (50万 third party) + 300 glass + 50 one passenger + 570 scratches; market 95 %
        assertEquals("1721元", text(screen, R.id.third_party_insurance));
        // The shown amounts drop the fraction. The total is 950 + 1721 + 300 + 50 + 570 = 3591,
        // and 95 % of 3591 is 3411.45, which is shown as 3411.
        assertEquals("3591元", text(screen, R.id.cmp_price));
        assertEquals("3411元", text(screen, R.id.market_price));

        screen.findViewById(R.id.third_party_insurance).performClick();
        AlertDialog tiers = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tier dialog lists eight tiers, so position 7 below is the last one.
        assertEquals(8, tiers.getListView().getCount());
        tiers.getListView().performItemClick(null, 7, 7); // 100万
        tiers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tier changes. The total becomes 3591 - 1721 + 2242 = 4112, and the market price
        // is 4112 × 0.95 = 3906.4, shown as 3906.
        assertEquals("2242元", text(screen, R.id.third_party_insurance));
        assertEquals("4112元", text(screen, R.id.cmp_price));
        assertEquals("3906元", text(screen, R.id.market_price));
    }

    @Test
    public void aConfirmedLicenseDateIsQuotedAtOnce() {
        InsuranceAccountActivity screen = Robolectric.buildActivity(InsuranceAccountActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.price_input)).setText("200000");
        screen.findViewById(R.id.license_date).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3591元", text(screen, R.id.cmp_price));
    }
}
