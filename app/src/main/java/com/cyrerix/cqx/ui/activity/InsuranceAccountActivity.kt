/*
 * Lets the user enter a car price, pick a license date and choose coverage options, then computes
 * and shows an itemized premium with two totals. The listeners set up in initListener open a date
 * dialog or single-choice dialogs, which write the activity's index and month fields. Confirming a
 * dialog or toggling any switch calls recalculatePremium in the companion object. That method
 * reads those fields and the five check box states, prices each item and writes every result back
 * into text views. All views are fetched through getCachedView, which keeps findViewById results
 * in a map it creates on first use.
 */
package com.cyrerix.cqx.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.ui.view.BaseEditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import java.util.Calendar
import java.util.HashMap

class InsuranceAccountActivity : BaseActivity() {
    /**
     * Chooses the multiplier in recalculatePremium once the license is 12 or more months old;
     * index 0 applies 85 percent.
     */
    private var vehicleAgeIndex: Int = 0
    private var trafficIndex: Int = 0
    /**
     * The option indices start at the entries the dialogs preselect, and recalculatePremium prices
     * these defaults until the user picks others.
     */
    private var thirdPartyIndex: Int = 6
    private var glassIndex: Int = 2
    private var passengerIndex: Int = 1
    private var carBodyIndex: Int = 2
    /**
     * Zero blocks recalculation. Only a non-empty price field updates it.
     */
    private var carPrice: Long = 0
    /**
     * -1 means no date has been chosen yet and blocks recalculation. Any value of 0 or more is the
     * whole-month gap between the picked month and the current month, with days ignored.
     */
    private var licenseMonths: Int = -1
    /**
     * Created on the first getCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initData() {
        setToolbar(this.getCachedView(R.id.toolbar) as Toolbar)
        val titleView = this.getCachedView(R.id.bar_title) as TextView
        titleView.setText(this.getString(2131755255))
    }

    private fun showLicenseDateDialog() {
        val dialogView = View.inflate(this, 2131558476, null)
        val datePicker = dialogView.findViewById<DatePicker>(2131361987)
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(System.currentTimeMillis())
        // The picker opens at today, and its listener pulls it back whenever a later date is
        // picked.
        datePicker.init(calendar.get(1), calendar.get(2), calendar.get(5), DatePickerChangeListener())
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val now: Calendar = Calendar.getInstance()
                val nowYear: Int = now.get(1)
                val months: Int
                // Both sides use the picker's zero-based months, so the offset cancels out. For
                // example, if the picked year is two years back with month index 10 and the
                // current month index is 3, months = 3 + 24 - 10 = 17.
                if (datePicker.getYear() == nowYear) {
                    months = now.get(2) - datePicker.getMonth()
                } else {
                    val yearMonths: Int = (now.get(1) - datePicker.getYear()) * 12
                    months = now.get(2) + yearMonths - datePicker.getMonth()
                }
                // This must be stored before recalculating, because recalculatePremium returns
                // early while licenseMonths is below 0.
                this@InsuranceAccountActivity.licenseMonths = months
                val monthFormat: String = this@InsuranceAccountActivity.getString(2131755164)
                // One is added only for display, since DatePicker months start at 0.
                val monthText: String = String.format(monthFormat, datePicker.getMonth() + 1)
                val dayFormat: String = this@InsuranceAccountActivity.getString(2131755164)
                val dayText: String = String.format(dayFormat, datePicker.getDayOfMonth())
                val date: String = "${datePicker.getYear()}-${monthText}-${dayText}"
                (this@InsuranceAccountActivity.getCachedView(R.id.license_date) as TextView).setTextColor(ContextCompat.getColor(this@InsuranceAccountActivity, R.color.text_chosen))
                (this@InsuranceAccountActivity.getCachedView(R.id.license_date) as TextView).setText(date)
                (this@InsuranceAccountActivity.getCachedView(R.id.claim_situation) as TextView).setTextColor(ContextCompat.getColor(this@InsuranceAccountActivity, R.color.text_chosen))
                (this@InsuranceAccountActivity.getCachedView(R.id.claim_situation) as TextView).setText(this@InsuranceAccountActivity.getResources().getStringArray(2130903041)[0])
                // This runs after the texts are updated, and it still changes nothing while
                // carPrice is 0.
                InsuranceAccountActivity.recalculatePremium(this@InsuranceAccountActivity)
            }
        }
        )
        // This button only closes the dialog and leaves the stored months and the date text as
        // they were.
        builder.setNegativeButton(R.string.cancel, NeutralClickListener)
        // This listener is attached with setNeutralButton below. It resets the date text, stores 0
        // months and recalculates at once, so 0 months gets the under-12-month rates.
        val listener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                (this@InsuranceAccountActivity.getCachedView(R.id.license_date) as TextView).setTextColor(ContextCompat.getColor(this@InsuranceAccountActivity, R.color.text_chosen))
                (this@InsuranceAccountActivity.getCachedView(R.id.license_date) as TextView).setText(2131755132)
                (this@InsuranceAccountActivity.getCachedView(R.id.claim_situation) as TextView).setTextColor(ContextCompat.getColor(this@InsuranceAccountActivity, R.color.text_chosen))
                (this@InsuranceAccountActivity.getCachedView(R.id.claim_situation) as TextView).setText(this@InsuranceAccountActivity.getResources().getStringArray(2130903041)[0])
                this@InsuranceAccountActivity.licenseMonths = 0
                InsuranceAccountActivity.recalculatePremium(this@InsuranceAccountActivity)
            }
        }
        // This button uses the same string resource that the listener above writes into the date
        // field.
        builder.setNeutralButton(2131755132, listener)

        val dialog: Dialog = builder.create()
        dialog.show()
    }

    private fun showOptionDialog(title: Int, option: Int, index: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        // The current index is preselected. Tapping an entry stores it at once, before OK or
        // Cancel is pressed.
        builder.setSingleChoiceItems(option, index, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The array resource that was passed in decides which field changes. An array not
                // listed here updates no field.
                when (option) {
                    2130903040 -> this@InsuranceAccountActivity.carBodyIndex = which
                    2130903045 -> this@InsuranceAccountActivity.glassIndex = which
                    2130903049 -> this@InsuranceAccountActivity.passengerIndex = which
                    2130903050 -> this@InsuranceAccountActivity.trafficIndex = which
                    2130903051 -> this@InsuranceAccountActivity.thirdPartyIndex = which
                }
            }
        })
        val listener1: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Totals only refresh on OK. The index stored by the tap is what gets priced.
                InsuranceAccountActivity.recalculatePremium(this@InsuranceAccountActivity)
            }
        }
        builder.setPositiveButton(R.string.ok, listener1)

        // Cancel closes the dialog without restoring the earlier index, so a tapped choice still
        // counts at the next recalculation.
        builder.setNegativeButton(R.string.cancel, CancelClickListener)

        val dialog: Dialog = builder.create()
        dialog.show()
    }

    override fun initListener() {
        (this.getCachedView(R.id.price_input) as BaseEditText).addTextChangedListener(object: TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Empty text leaves the previous carPrice in place. Typing alone never
                // recalculates; a later date, option or switch change does.
                if(editable != null && editable.isNotEmpty()) {
                    // Surrounding spaces are trimmed before parsing the text as a whole number.
                    this@InsuranceAccountActivity.carPrice = editable.toString().trim().toLong()
                }
            }
        })

        (this.getCachedView(R.id.license_date) as TextView).setOnClickListener(InsuranceClickListener(0, this))
        (this.getCachedView(R.id.traffic_insurance) as TextView).setOnClickListener(InsuranceClickListener(1, this))
        (this.getCachedView(R.id.third_party_insurance) as TextView).setOnClickListener(InsuranceClickListener(2, this))
        (this.getCachedView(R.id.glass_broken_insurance) as TextView).setOnClickListener(InsuranceClickListener(3, this))
        (this.getCachedView(R.id.people_in_car_insurance) as TextView).setOnClickListener(InsuranceClickListener(4, this))
        (this.getCachedView(R.id.car_body_insurance) as TextView).setOnClickListener(InsuranceClickListener(5, this))
        (this.getCachedView(R.id.loss_switch) as CheckBox).setOnCheckedChangeListener(SwitchChangeListener(3, this))
        (this.getCachedView(R.id.stolen_switch) as CheckBox).setOnCheckedChangeListener(SwitchChangeListener(4, this))
        (this.getCachedView(R.id.self_ignite_switch) as CheckBox).setOnCheckedChangeListener(SwitchChangeListener(0, this))
        (this.getCachedView(R.id.no_free_switch) as CheckBox).setOnCheckedChangeListener(SwitchChangeListener(1, this))
        (this.getCachedView(R.id.no_mistake_switch) as CheckBox).setOnCheckedChangeListener(SwitchChangeListener(2, this))
    }

    override fun getLayoutId(): Int {
        return 2131558438
    }

    override fun initView() {
    }

    override fun onRetry() {
    }

    /**
     * Returns the cached view when one exists, and otherwise looks it up and stores the result.
     */
    fun getCachedView(resId: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }

        var res: View? = this.viewCache!![resId]
        // A null result is stored as null and reads back as null, so a missing id is looked up
        // again on every call.
        if (res == null) {
            res = this.findViewById<View>(resId)
            this.viewCache!!.put(resId, res)
        }

        return res
    }

    private class SwitchChangeListener(private val index: Int, private val target: Any) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (this.index) {
                // Every valid index behaves the same. recalculatePremium reads the check box
                // states itself rather than using isChecked.
                0, 1, 2, 3, 4 -> return recalculatePremium(target as InsuranceAccountActivity)
                else -> throw NullPointerException()
            }
        }

    }

    private class InsuranceClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (this.index) {
                // Index 0 opens the date dialog. Indices 1 to 5 open an option dialog with the
                // matching current index preselected.
                0 -> onLicenseDateClicked(target as InsuranceAccountActivity)
                1 -> (target as InsuranceAccountActivity).showOptionDialog(2131755471, 2130903050, (target as InsuranceAccountActivity).trafficIndex)
                2 -> (target as InsuranceAccountActivity).showOptionDialog(2131755456, 2130903051, (target as InsuranceAccountActivity).thirdPartyIndex)
                3 -> (target as InsuranceAccountActivity).showOptionDialog(2131755216, 2130903045, (target as InsuranceAccountActivity).glassIndex)
                4 -> (target as InsuranceAccountActivity).showOptionDialog(2131755365, 2130903049, (target as InsuranceAccountActivity).passengerIndex)
                5 -> (target as InsuranceAccountActivity).showOptionDialog(2131755120, 2130903040, (target as InsuranceAccountActivity).carBodyIndex)
                else -> throw NullPointerException()
            }
        }

    }

    // Keeps the picker from moving past today.
    private class DatePickerChangeListener : DatePicker.OnDateChangedListener {
        override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            val now: Calendar = Calendar.getInstance()
            val selectDay: Calendar = Calendar.getInstance()
            // The picked day is set to midnight, so choosing today is never later than now and is
            // kept.
            selectDay.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 0, 0, 0)
            if (selectDay.after(now)) {
                val today: Calendar = Calendar.getInstance()
                // Re-initializing with this same listener keeps the guard in place for later
                // changes.
                view.init(today.get(1), today.get(2), today.get(5), this)
            }

        }
    }

    private object CancelClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

    }

    private object NeutralClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

    }

    companion object {
        // Recomputes every insurance item and both totals once a license date and a car price are set.
        fun recalculatePremium(activity: InsuranceAccountActivity) {
            // Both a license date and a positive price are required. Otherwise every field keeps
            // its old text.
            if (activity.licenseMonths >= 0 && activity.carPrice > 0L) {
                // Index 0 and any index outside 1 to 7 price this item at 0.
                val price1: Int = when (activity.thirdPartyIndex) {
                    1 -> 710
                    2 -> 1026
                    3 -> 1169
                    4 -> 1270
                    5 -> 1434
                    6 -> 1721
                    7 -> 2242
                    else -> 0
                }

                val price2: Int
                if (activity.trafficIndex == 0) {
                    price2 = 950
                } else {
                    price2 = 1100
                }

                val price3: Long
                if ((activity.getCachedView(R.id.loss_switch) as CheckBox).isChecked()) {
                    // Integer math truncates. For example, a price of 200000 gives 200000 * 12 /
                    // 1000 = 2400.
                    price3 = activity.carPrice * 12 / 1000
                } else {
                    price3 = 0L
                }

                val price4: Long
                if ((activity.getCachedView(R.id.stolen_switch) as CheckBox).isChecked()) {
                    // The sum is scaled by a float and then truncated. For 200000: (1200 + 120) *
                    // 1.2 = 1584.
                    price4 = ((activity.carPrice * 6 / 1000 + 120) * 1.2f).toLong()
                } else {
                    price4 = 0L
                }

                val price5: Long
                when (activity.glassIndex) {
                    // For 200000, index 1 gives 500 and index 2 gives 300.
                    1 -> price5 = activity.carPrice * 25 / 10000
                    2 -> price5 = activity.carPrice * 15 / 10000
                    else -> price5 = 0L
                }

                val price6: Long
                if ((activity.getCachedView(R.id.self_ignite_switch) as CheckBox).isChecked()) {
                    price6 = activity.carPrice * 15 / 10000
                } else {
                    price6 = 0L
                }

                val price7: Long
                if ((activity.getCachedView(R.id.no_free_switch) as CheckBox).isChecked()) {
                    // This depends on the third-party and loss items. With index 6 and loss on at
                    // 200000: (1721 + 2400) / 5 = 824.
                    price7 = (price1 + price3) / 5
                } else {
                    price7 = 0L
                }

                val price8: Long
                if ((activity.getCachedView(R.id.no_mistake_switch) as CheckBox).isChecked()) {
                    price8 = (price1 / 5).toLong()
                } else {
                    price8 = 0L
                }

                // Grows by 50 for each step of the index, so index 0 gives 0.
                val price9: Int = activity.passengerIndex * 50
                val price10: Int
                // A price of exactly 300000 falls in the middle tier, as does 500000. Anything
                // above 500000 uses the top tier.
                when (activity.carBodyIndex) {
                    1 -> if (activity.carPrice < 300000) {
                        price10 = 400
                    } else if (activity.carPrice <= 500000) {
                        price10 = 585
                    } else {
                        price10 = 850
                    }
                    2 -> if (activity.carPrice < 300000) {
                        price10 = 570
                    } else if (activity.carPrice <= 500000) {
                        price10 = 900
                    } else {
                        price10 = 1100
                    }
                    3 -> if (activity.carPrice < 300000) {
                        price10 = 760
                    } else if (activity.carPrice <= 500000) {
                        price10 = 1170
                    } else {
                        price10 = 1500
                    }
                    4 -> if (activity.carPrice < 300000) {
                        price10 = 1140
                    } else if (activity.carPrice <= 500000) {
                        price10 = 1780
                    } else {
                        price10 = 2250
                    }
                    else -> price10 = 0
                }

                // With the defaults, all switches off and a price of 200000: 950 + 1721 + 300 + 50
                // + 570 = 3591.
                val totalPrice: Long = price2 + price1 + price3 + price4 + price5 + price6 + price7 + price8 + price9 + price10

                val price12: Long
                // Under 12 months, the total passes through unchanged. From 12 months on,
                // vehicleAgeIndex picks the factor, and an index outside 0 to 5 gives 0.
                if (activity.licenseMonths < 12) {
                    price12 = totalPrice * 100 / 100
                } else {
                    when (activity.vehicleAgeIndex) {
                        0 -> price12 = totalPrice * 85 / 100
                        1 -> price12 = totalPrice * 100 / 100
                        2 -> price12 = totalPrice * 125 / 100
                        3 -> price12 = totalPrice * 150 / 100
                        4 -> price12 = totalPrice * 175 / 100
                        5 -> price12 = totalPrice * 200 / 100
                        else -> price12 = 0L
                    }
                }

                val discountPercent: Int
                if (activity.licenseMonths < 12) {
                    discountPercent = 95
                } else {
                    discountPercent = 90
                }

                // Continuing the example at 12 or more months: 3591 * 85 / 100 = 3052, then 90 *
                // 3052 / 100 = 2746. Under 12 months: 3591, then 95 * 3591 / 100 = 3411.
                val price13: Long = discountPercent * price12 / 100
                (activity.getCachedView(R.id.traffic_insurance) as TextView).setText(activity.getString(2131755258, price2))
                (activity.getCachedView(R.id.third_party_insurance) as TextView).setText(activity.getString(2131755258, price1))
                (activity.getCachedView(R.id.car_loss_insurance) as TextView).setText(activity.getString(2131755258, price3))
                (activity.getCachedView(R.id.car_stolen_insurance) as TextView).setText(activity.getString(2131755258, price4))
                (activity.getCachedView(R.id.glass_broken_insurance) as TextView).setText(activity.getString(2131755258, price5))
                (activity.getCachedView(R.id.self_ignite_insurance) as TextView).setText(activity.getString(2131755258, price6))
                (activity.getCachedView(R.id.no_free_insurance) as TextView).setText(activity.getString(2131755258, price7))
                (activity.getCachedView(R.id.no_mistake_insurance) as TextView).setText(activity.getString(2131755258, price8))
                (activity.getCachedView(R.id.people_in_car_insurance) as TextView).setText(activity.getString(2131755258, price9))
                (activity.getCachedView(R.id.car_body_insurance) as TextView).setText(activity.getString(2131755258, price10))
                (activity.getCachedView(R.id.cmp_price) as TextView).setText(activity.getString(2131755258, price12))
                (activity.getCachedView(R.id.market_price) as TextView).setText(activity.getString(2131755258, price13))
            }

        }

        /**
         * Index 0 of InsuranceClickListener calls this to open the license date dialog.
         */
        fun onLicenseDateClicked(activity: InsuranceAccountActivity) {
            activity.showLicenseDateDialog()
        }
    }
}
