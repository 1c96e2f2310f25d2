/*
 * Exercises the second quote screen, whose amounts appear as decimal strings. The shared helper
 * choose() opens a row's dialog, optionally ticks a list item, confirms with the positive button
 * and idles the main looper so the recomputed quote is on screen. The tests cover a new car, a car
 * registered two years back with a claim record and a scratch tier, and a cleared price, which
 * resets the quote to "0".
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class InsuranceAccountNewActivityTest extends AppTestBase {

    private static String text(InsuranceAccountNewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * An item of -1 skips the list click and only confirms the dialog's current selection. The
     * tests use this to trigger a first quote from the glass row.
     */
    private static void choose(InsuranceAccountNewActivity screen, int row, int item) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (item >= 0) shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewCarIsQuotedFromItsPriceAndOptions() {
        InsuranceAccountNewActivity screen = Robolectric.buildActivity(InsuranceAccountNewActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etInputPrice)).setText("100000");
        screen.findViewById(R.id.rlRegister).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 950 + 971 (tier 2) + 150 glass + 50 one passenger + 570 scratches; market 95 %
        assertEquals("新车未上牌", text(screen, R.id.tvRegister));
        // Glass is 0.15 % of 100000 = 150, so the total is 950 + 971 + 150 + 50 + 570 = 2691. The
        // market price is 2691 × 0.95 = 2556.45.
        assertEquals("2691.0", text(screen, R.id.tvCpyPrice));
        assertEquals("2556.45", text(screen, R.id.tvMarket));

        screen.findViewById(R.id.tbChesun).performClick(); // + 1.2 % damage
        choose(screen, R.id.rlSanze, 5);                   // tier 5: 1412
        assertEquals("1200.0", text(screen, R.id.tvChesun));
        assertEquals("1412.0", text(screen, R.id.tvSanze));
        // Switching on damage adds 1.2 % of 100000 = 1200, and tier 5 replaces 971 with 1412. The
        // total is 2691 - 971 + 1412 + 1200 = 4332, and the market price is 4332 × 0.95 = 4115.4.
        assertEquals("4332.0", text(screen, R.id.tvCpyPrice));
        assertEquals("4115.4", text(screen, R.id.tvMarket));
    }

    @Test
    public void anOlderCarDepreciatesMonthlyAndItsClaimsSetTheMarketRate() {
        InsuranceAccountNewActivity screen = Robolectric.buildActivity(InsuranceAccountNewActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etInputPrice)).setText("100000");
        choose(screen, R.id.rlBoli, -1); // first quote, domestic glass 0.15 %
        assertEquals("150.0", text(screen, R.id.tvBoli));

        screen.findViewById(R.id.rlRegister).performClick();
        AlertDialog date = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(now.get(Calendar.YEAR) - 2, now.get(Calendar.MONTH), 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(screen, R.id.rlClaim, 2); // 第二年出险: 105 %
        choose(screen, R.id.rlHuahen, 4); // 2万 scratches, below 300000: 1140

        // 24 months at 0.6 % a month: 100000 -> 86551.2, so glass 129.83
        assertEquals("第二年出险", text(screen, R.id.tvClaim));
        assertEquals("1140.0", text(screen, R.id.tvHuahen));
        // Depreciation compounds: 100000 × 0.994^24 ≈ 86551.2, not the flat 100000 × (1 - 0.144) =
        // 85600.
        assertEquals("129.83", text(screen, R.id.tvBoli));
        // The total is 950 + 971 (the default tier 2) + 129.83 + 50 + 1140 = 3240.83. The claim
        // rate of 105 % then gives 3240.83 × 1.05 = 3402.8715, shown as 3402.87.
        assertEquals("3240.83", text(screen, R.id.tvCpyPrice));
        assertEquals("3402.87", text(screen, R.id.tvMarket));
    }

    @Test
    public void aClearedPriceGivesNoQuote() {
        InsuranceAccountNewActivity screen = Robolectric.buildActivity(InsuranceAccountNewActivity.class).setup().get();
        EditText price = screen.findViewById(R.id.etInputPrice);
        price.setText("100000");
        choose(screen, R.id.rlBoli, -1);
        assertEquals("150.0", text(screen, R.id.tvBoli));

        // Once the price is emptied, the next recalculation, here from the scratch row, must reset
        // the quote and the glass amount to "0" rather than to a decimal.
        price.setText("");
        choose(screen, R.id.rlHuahen, 1);
        assertEquals("0", text(screen, R.id.tvCpyPrice));
        assertEquals("0", text(screen, R.id.tvBoli));
    }
}
