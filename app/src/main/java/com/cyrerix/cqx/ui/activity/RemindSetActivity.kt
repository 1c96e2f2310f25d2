/*
 * Shows and edits a vehicle's service reminders in four sections: maintenance by mileage,
 * maintenance by date, yearly inspection and insurance. Clicking a section title shows only that
 * section's panel. Year, month and day wheels pick each date, and interval wheels or a spinner
 * pick each cycle. Every change recomputes the next due date or mileage and sends a save through
 * the presenter's API. The `initialized` flag blocks those saves while the wheels are being set up
 * and while loaded values are being written back into the views.
 */
package com.cyrerix.cqx.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.RemindService
import com.cyrerix.cqx.ui.view.BaseEditText
import contract.RemindSetView
import logging.Logger
import presenter.CurrentMileageCallback
import presenter.FetchDataCallback
import presenter.InspectionSaveCallback
import presenter.InsuranceSaveCallback
import presenter.MileageSaveCallback
import presenter.RemindSetPresenter
import utils.DateUtils
import java.util.ArrayList
import java.util.Calendar

class RemindSetActivity : BaseMvpActivity<RemindSetPresenter>(), RemindSetView {

    /**
     * Gate for every save request: the watchers, wheel callbacks and `updateNextMileage` send
     * nothing while it is false. It becomes true in `afterInit` and at the end of
     * `showRemindService`, which sets it back to false while it runs.
     */
    private var initialized = false
    /**
     * Last maintenance date as yyyy-MM-dd. `updateNextMileage` sends it with the mileage settings,
     * so the maintenance date is saved together with the mileage settings.
     */
    private lateinit var lastMtnDate: String
    private lateinit var lastInspectionDate: String
    /**
     * Insurance period start and end as yyyy-MM-dd. They are sent together, and the end is always
     * one year after the start.
     */
    private lateinit var beginDate: String
    private lateinit var endDate: String

    override fun getLayoutId() = R.layout.activity_remind_set

    /**
     * Sets up the three date-wheel groups. The maintenance interval offers 3 to 12 months, the
     * inspection interval 1 to 6 years, and insurance has no interval wheel.
     */
    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar as Toolbar)

        val title = findViewById<TextView>(R.id.bar_title)
        title.text = getString(R.string.remind_service)

        val mtnYear = findViewById<WheelView>(R.id.mtn_year)
        val mtnMonth = findViewById<WheelView>(R.id.mtn_month)
        val mtnDay = findViewById<WheelView>(R.id.mtn_day)
        val mtnInterval = findViewById<WheelView>(R.id.mtn_interval_month)

        setupWheels(mtnYear, mtnMonth, mtnDay, mtnInterval, arrayListOf(3, 4, 5, 6, 7, 8, 9, 10, 11, 12))

        val inspectionYear = findViewById<WheelView>(R.id.inspection_year)
        val inspectionMonth = findViewById<WheelView>(R.id.inspection_month)
        val inspectionDay = findViewById<WheelView>(R.id.inspection_day)
        val inspectionInterval = findViewById<WheelView>(R.id.inspection_interval_year)

        setupWheels(inspectionYear, inspectionMonth, inspectionDay, inspectionInterval, arrayListOf(1, 2, 3, 4, 5, 6))

        val insuranceYear = findViewById<WheelView>(R.id.insurance_year)
        val insuranceMonth = findViewById<WheelView>(R.id.insurance_month)
        val insuranceDay = findViewById<WheelView>(R.id.insurance_day)

        // Passing null for both interval arguments skips all interval handling in `setupWheels`,
        // so the insurance wheels get only the date setup.
        setupWheels(insuranceYear, insuranceMonth, insuranceDay, null, null)
    }

    override fun initData() {
        // Each request follows the same pattern: `prepareRequest`, then an `apiService` call with
        // the presenter's token, then a subscribe with a callback bound to the presenter's view.
        // The fetched reminder is expected to reach `showRemindService`.
        mPresenter.prepareRequest()
        mPresenter.apiService().getRemindService(mPresenter.token()).subscribe(FetchDataCallback(mPresenter, mPresenter.mView))
    }

    /**
     * Wires the section titles to `showSection`, and wires the mileage inputs to immediate saves.
     */
    override fun setListeners() {
        val mtnMileageSection = findViewById<LinearLayout>(R.id.title_mtn_mileage)
        // Title index 0 to 3 maps to panel 1 to 4 in `SectionClickListener`.
        mtnMileageSection.setOnClickListener(SectionClickListener(0, this))

        val mtnDateSection = findViewById<LinearLayout>(R.id.title_mtn_date)
        mtnDateSection.setOnClickListener(SectionClickListener(1, this))

        val inspectionSection = findViewById<LinearLayout>(R.id.title_inspection)
        inspectionSection.setOnClickListener(SectionClickListener(2, this))

        val insuranceSection = findViewById<LinearLayout>(R.id.title_insurance)
        insuranceSection.setOnClickListener(SectionClickListener(3, this))

        val curMileage = findViewById<BaseEditText>(R.id.cur_mileage)
        // Saves the current mileage after every edit, so each keystroke can send one request.
        // Empty text sends nothing.
        curMileage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (initialized) {
                    val text = s.toString()
                    if (text.isNotEmpty()) {
                        mPresenter.prepareRequest()
                        mPresenter.apiService().updateCurMileage(mPresenter.token(), text).subscribe(CurrentMileageCallback(mPresenter,
                                mPresenter.mView))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        val lastMileage = findViewById<BaseEditText>(R.id.last_mileage)
        // Editing the last maintenance mileage or picking a new mileage interval recomputes the
        // next mileage and saves through `updateNextMileage`.
        lastMileage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateNextMileage()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        val mtnInterval = findViewById<Spinner>(R.id.mileage_interval)
        mtnInterval.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int,
                                        id: Long) {
                updateNextMileage()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    /**
     * Saving is switched on only here, after the base class's own post-init work, so wheel
     * selections and text set during setup send nothing.
     */
    override fun afterInit() {
        super.afterInit()
        initialized = true
    }

    /**
     * Gives the lateinit date fields values of today, so that a wheel callback or save never reads
     * an unassigned one. Reading an unassigned lateinit property throws
     * `UninitializedPropertyAccessException`.
     */
    override fun initVariables() {
        lastMtnDate = DateUtils.formatNow("yyyy-MM-dd")
        lastInspectionDate = DateUtils.formatNow("yyyy-MM-dd")
        beginDate = DateUtils.formatNow("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        // The default insurance end is one year after today, matching the one-year span used in
        // `updateDateFromWheels`.
        calendar.add(Calendar.YEAR, 1)
        endDate = DateUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
    }

    /**
     * Maps a title position to a panel number. The constructor calls in `setListeners` pass only 0
     * to 3.
     */
    private class SectionClickListener(private val index: Int,
                                       private val activity: RemindSetActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> activity.showSection(1)
                1 -> activity.showSection(2)
                2 -> activity.showSection(3)
                3 -> activity.showSection(4)
                else -> throw NullPointerException()
            }
        }
    }


    override fun createPresenter(): RemindSetPresenter {
        return RemindSetPresenter(this)
    }

    /**
     * Hides all four panels and then shows the one asked for, so at most one is open. Clicking the
     * open section's title leaves it open. An index outside 1 to 4 leaves every panel hidden.
     */
    private fun showSection(index: Int) {
        findViewById<LinearLayout>(R.id.view_mtn_mileage).visibility = View.GONE
        findViewById<LinearLayout>(R.id.view_mtn_date).visibility = View.GONE
        findViewById<LinearLayout>(R.id.view_inspection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.view_insurance).visibility = View.GONE

        when (index) {
            1 -> findViewById<LinearLayout>(R.id.view_mtn_mileage).visibility = View.VISIBLE
            2 -> findViewById<LinearLayout>(R.id.view_mtn_date).visibility = View.VISIBLE
            3 -> findViewById<LinearLayout>(R.id.view_inspection).visibility = View.VISIBLE
            4 -> findViewById<LinearLayout>(R.id.view_insurance).visibility = View.VISIBLE
        }
    }

    /**
     * Fills one date group with a ten-year, twelve-month and month-length day range, preset to
     * today. It attaches listeners so that any change recomputes the group's next date.
     */
    private fun setupWheels(year: WheelView, month: WheelView, day: WheelView,
                            interval: WheelView?, intervalAdapt: List<Int>?) {
        year.setCyclic(true)
        month.setCyclic(true)
        day.setCyclic(true)
        year.setTextColorCenter(ContextCompat.getColor(this, R.color.colorBarColored))
        month.setTextColorCenter(ContextCompat.getColor(this, R.color.colorBarColored))
        day.setTextColorCenter(ContextCompat.getColor(this, R.color.colorBarColored))

        if (interval != null) {
            interval.setCyclic(true)
            interval.setTextColorCenter(ContextCompat.getColor(this, R.color.colorBarColored))
            // The `when` compares this wheel with each interval wheel looked up by id, so it can
            // tell which group it is configuring. Any other interval wheel gets no label and no
            // preset.
            when (interval) {
                findViewById<WheelView>(R.id.mtn_interval_month) -> {
                    interval.setLabel(getString(R.string.month))
                    // The preset index is set before the adapter. With the list 3 to 12, index 2
                    // stands for 5 months. The inspection preset, index 0, stands for 1 year.
                    interval.currentItem = 2
                }
                findViewById<WheelView>(R.id.inspection_interval_year) -> {
                    interval.setLabel(getString(R.string.year))
                    interval.currentItem = 0
                }
            }

            // The interval listener ignores which item was picked. It just reruns
            // `updateDateFromWheels`, which reads the interval wheel's current item itself.
            if (intervalAdapt != null) {
                interval.adapter = ArrayWheelAdapter(intervalAdapt)
                interval.setOnItemSelectedListener(
                        IntervalSelectListener(interval, this, intervalAdapt, year, month, day)
                )
            }
        }

        val calendar = Calendar.getInstance()

        val listYear = ArrayList<Int>()
        // The year list runs from five years before the current year to four after, which is ten
        // entries. Index 10 / 2 = 5 is therefore the current year.
        for (i in -5..4) {
            listYear.add(calendar.get(Calendar.YEAR) + i)
        }
        year.currentItem = listYear.size / 2
        year.adapter = ArrayWheelAdapter(listYear)
        year.setOnItemSelectedListener(WheelChangeListener(0, this, year, month, day))

        val listMonth = ArrayList<Int>()
        // `Calendar.MONTH` is 0-based and the list holds 1 to 12, so index i holds month i + 1.
        // For example, a `MONTH` of 2 selects index 2, which is month 3.
        val curMonth = calendar.get(Calendar.MONTH)
        for (i in 0..11) {
            listMonth.add(i + 1)
            if (curMonth == i) {
                month.currentItem = i
            }
        }
        month.adapter = ArrayWheelAdapter(listMonth)
        month.setOnItemSelectedListener(WheelChangeListener(1, this, year, month, day))

        // Day items depend on the chosen year and month, so this runs only after both wheels have
        // adapters and selections.
        populateDays(year, month, day)

        day.setOnItemSelectedListener(WheelChangeListener(2, this, year, month, day))
    }

    /**
     * Routes a date-wheel change for one group. Year (0) and month (1) changes rebuild the day
     * list before recomputing, because the month length may change. Day (2) changes only
     * recompute.
     */
    private class WheelChangeListener(private val index: Int,
                                      private val activity: RemindSetActivity,
                                      private val year: WheelView,
                                      private val month: WheelView,
                                      private val day: WheelView) : OnItemSelectedListener {
        override fun onItemSelected(index: Int) {
            // The `index` parameter shadows the field, so `this.index` picks the branch and the
            // selected position is unused.
            when (this.index) {
                0 -> {
                    activity.populateDays(year, month, day)
                    activity.updateDateFromWheels(year, month, day)
                }
                1 -> {
                    activity.populateDays(year, month, day)
                    activity.updateDateFromWheels(year, month, day)
                }
                2 -> activity.updateDateFromWheels(year, month, day)
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Rebuilds the day wheel from 1 to the number of days in the selected year and month, then
     * selects today's day of the month. If today's day is larger than the month's length, nothing
     * matches and the current item is not changed here.
     */
    private fun populateDays(year: WheelView, month: WheelView, day: WheelView) {
        val years = year.adapter.getItem(year.currentItem) as Int
        val months = month.adapter.getItem(month.currentItem) as Int
        val maxDay = DateUtils.daysInMonth(years, months)
        val listDay = ArrayList<Int>()
        for (i in 0 until maxDay) {
            listDay.add(i + 1)
        }
        day.adapter = ArrayWheelAdapter(listDay)

        // This resets the day to today's day on every year or month change. `showRemindService`
        // therefore selects the loaded day only after calling this.
        val calendar = Calendar.getInstance()
        for (i in listDay) {
            if (i == calendar.get(Calendar.DAY_OF_MONTH)) {
                day.currentItem = listDay.indexOf(i)
            }
        }
    }

    /**
     * Listener for the two interval wheels, built in `setupWheels`. Any pick recomputes the
     * group's next date and saves through `updateDateFromWheels`.
     */
    private class IntervalSelectListener(private val wheel: WheelView,
                                         private val activity: RemindSetActivity,
                                         private val list: List<Int>,
                                         private val year: WheelView,
                                         private val month: WheelView,
                                         private val day: WheelView) : OnItemSelectedListener {
        override fun onItemSelected(index: Int) {
            activity.updateDateFromWheels(year, month, day)
        }
    }

    /**
     * Builds a date from the three wheels and finds which group they belong to by comparing the
     * year wheel with each group's year wheel. It then stores the date, shows the next due date
     * and saves that group when `initialized` is set.
     */
    private fun updateDateFromWheels(year: WheelView, month: WheelView, day: WheelView) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year.adapter.getItem(year.currentItem) as Int)
        // The wheel shows months 1 to 12, but `Calendar` months are 0-based, so 1 is subtracted.
        calendar.set(Calendar.MONTH, month.adapter.getItem(month.currentItem) as Int - 1)
        calendar.set(Calendar.DATE, day.adapter.getItem(day.currentItem) as Int)

        when (year) {
            findViewById<WheelView>(R.id.mtn_year) -> {
                lastMtnDate = DateUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
                val mtnInterval = findViewById<WheelView>(R.id.mtn_interval_month)
                val interval = mtnInterval.adapter.getItem(mtnInterval.currentItem) as Int
                // `Calendar.add` keeps the day within the target month's length. For example,
                // January 31 plus 1 month gives the last day of February.
                calendar.add(Calendar.MONTH, interval)
                findViewById<TextView>(R.id.next_maintain_date).text = DateUtils.formatMillis(calendar.timeInMillis,
                        "yyyy年MM月dd日")
                // Maintenance date changes are saved through `updateNextMileage`, together with
                // the mileage settings. Nothing is sent here if the last mileage field is empty.
                updateNextMileage()
            }
            findViewById<WheelView>(R.id.inspection_year) -> {
                lastInspectionDate = DateUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
                val inspectionInterval = findViewById<WheelView>(R.id.inspection_interval_year)
                val interval = inspectionInterval.adapter.getItem(inspectionInterval.currentItem) as Int
                calendar.add(Calendar.YEAR, interval)
                findViewById<TextView>(R.id.next_inspection_date).text = DateUtils.formatMillis(calendar.timeInMillis,
                        "yyyy年MM月dd日")
                // The next date is shown even while `initialized` is false. Only the network save
                // is skipped.
                if (initialized) {
                    val yearly_inspection_cycle = inspectionInterval.adapter.getItem(inspectionInterval.currentItem) as Int
                    mPresenter.prepareRequest()
                    mPresenter.apiService().updateInspection(mPresenter.token(), lastInspectionDate,
                            yearly_inspection_cycle).subscribe(InspectionSaveCallback(mPresenter,
                            mPresenter.mView))
                }
            }
            findViewById<WheelView>(R.id.insurance_year) -> {
                beginDate = DateUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
                // The insurance end is always the start plus one year, because there is no
                // interval wheel for insurance.
                calendar.add(Calendar.YEAR, 1)
                endDate = DateUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
                if (initialized) {
                    mPresenter.prepareRequest()
                    mPresenter.apiService().updateInsurance(mPresenter.token(), beginDate, endDate).subscribe(
                            InsuranceSaveCallback(mPresenter, mPresenter.mView))
                }
            }
        }
    }

    /**
     * Writes a fetched reminder into the views. `initialized` is held false for the whole method,
     * so the text watchers and `updateNextMileage` send nothing while the fields are filled.
     */
    override fun showRemindService(reminder: RemindService) {
        initialized = false
        // Next mileage is the last maintenance mileage plus the interval. For example, 12000 +
        // 5000 shows 17000. If there is no last mileage the interval is not added and 0 is shown.
        var nextMileage = 0L
        val lastMaintainMileage = reminder.last_maintain_mileage
        if (lastMaintainMileage != null) {
            nextMileage += lastMaintainMileage.toLong()
            // setText fires the last_mileage watcher; nothing is saved while the loaded values are shown.
            findViewById<BaseEditText>(R.id.last_mileage).setText(lastMaintainMileage.toLong().toString())
            val maintainMileageInterval = reminder.maintain_mileage_interval
            if (maintainMileageInterval != null) {
                nextMileage += maintainMileageInterval.toLong()
                // The spinner entries are strings, so the interval is matched by its whole-number
                // text. For example, 5000.0 is compared as "5000". If no entry matches, the
                // spinner keeps its current selection.
                val mileages = resources.getStringArray(R.array.mileage_interval)
                for (mileage in mileages) {
                    if (mileage == maintainMileageInterval.toLong().toString()) {
                        findViewById<Spinner>(R.id.mileage_interval).setSelection(mileages.indexOf(mileage))
                    }
                }
            }
        }
        findViewById<TextView>(R.id.next_maintain_mileage).text = nextMileage.toString()

        val curMileage = reminder.cur_mileage
        if (curMileage != null) {
            // setText fires the cur_mileage watcher, which sends nothing while loading.
            findViewById<BaseEditText>(R.id.cur_mileage).setText(curMileage.toLong().toString())
        }

        // One calendar is reused for all three dates. Each block resets it from its parsed date
        // before adding an interval, so no block sees another's value.
        val calendar = Calendar.getInstance()
        val lastMaintainDate = reminder.last_maintain_date
        if (lastMaintainDate != null) {
            lastMtnDate = lastMaintainDate
            calendar.timeInMillis = DateUtils.parseToMillis(lastMaintainDate,
                    "yyyy-MM-dd")
            // A year outside the ten-year window on the wheel matches no item, so the wheel keeps
            // its current year. The day list is rebuilt for the loaded month before its day is picked.
            selectWheelItem(findViewById(R.id.mtn_year), DateUtils.formatMillis(calendar.timeInMillis, "yyyy").toInt())
            selectWheelItem(findViewById(R.id.mtn_month), DateUtils.formatMillis(calendar.timeInMillis, "MM").toInt())
            populateDays(findViewById(R.id.mtn_year), findViewById(R.id.mtn_month), findViewById(R.id.mtn_day))
            selectWheelItem(findViewById(R.id.mtn_day), DateUtils.formatMillis(calendar.timeInMillis, "dd").toInt())

            val maintainTimeInterval = reminder.maintain_time_interval
            if (maintainTimeInterval != null) {
                // The next date uses the loaded interval even when that value is not on the 3 to
                // 12 wheel, which then keeps its current item. If there is no interval, the next
                // date equals the last maintenance date.
                calendar.add(Calendar.MONTH, maintainTimeInterval.toInt())
                selectWheelItem(findViewById(R.id.mtn_interval_month), maintainTimeInterval.toInt())
            }
            findViewById<TextView>(R.id.next_maintain_date).text = DateUtils.formatMillis(calendar.timeInMillis,
                    "yyyy年MM月dd日")
        }

        val lastYearlyInspectionDate = reminder.last_yearly_inspection_date
        if (lastYearlyInspectionDate != null) {
            calendar.timeInMillis = DateUtils.parseToMillis(lastYearlyInspectionDate,
                    "yyyy-MM-dd")
            selectWheelItem(findViewById(R.id.inspection_year), DateUtils.formatMillis(calendar.timeInMillis, "yyyy").toInt())
            selectWheelItem(findViewById(R.id.inspection_month), DateUtils.formatMillis(calendar.timeInMillis, "MM").toInt())
            populateDays(findViewById(R.id.inspection_year), findViewById(R.id.inspection_month), findViewById(R.id.inspection_day))
            selectWheelItem(findViewById(R.id.inspection_day), DateUtils.formatMillis(calendar.timeInMillis, "dd").toInt())

            val yearlyInspectionCycle = reminder.yearly_inspection_cycle
            if (yearlyInspectionCycle != null) {
                calendar.add(Calendar.YEAR, yearlyInspectionCycle.toInt())
                selectWheelItem(findViewById(R.id.inspection_interval_year), yearlyInspectionCycle.toInt())
            }
            findViewById<TextView>(R.id.next_inspection_date).text = DateUtils.formatMillis(calendar.timeInMillis,
                    "yyyy年MM月dd日")
        }

        // Unlike the other sections, the insurance end date is not computed. It is reformatted
        // from the loaded end date, and only when that value is present.
        val insuranceDate = reminder.insurance_date
        if (insuranceDate != null) {
            calendar.timeInMillis = DateUtils.parseToMillis(insuranceDate, "yyyy-MM-dd")
            selectWheelItem(findViewById(R.id.insurance_year), DateUtils.formatMillis(calendar.timeInMillis, "yyyy").toInt())
            selectWheelItem(findViewById(R.id.insurance_month), DateUtils.formatMillis(calendar.timeInMillis, "MM").toInt())
            populateDays(findViewById(R.id.insurance_year), findViewById(R.id.insurance_month), findViewById(R.id.insurance_day))
            selectWheelItem(findViewById(R.id.insurance_day), DateUtils.formatMillis(calendar.timeInMillis, "dd").toInt())
            val insuranceEndDate = reminder.insurance_end_date
            if (insuranceEndDate != null) {
                findViewById<TextView>(R.id.next_insurance_date).text = DateUtils.reformat("yyyy-MM-dd",
                        "yyyy年MM月dd日", insuranceEndDate)
            }
        }
        // From here on, edits to the views send saves again.
        initialized = true
    }

    // Recomputes the next maintenance mileage and saves the maintenance settings.
    fun updateNextMileage() {
        // Does nothing until `initialized` is set or when the last mileage field is empty. Called
        // from the last-mileage watcher, the mileage spinner and maintenance date changes.
        if (initialized) {
            val lastMileage = findViewById<BaseEditText>(R.id.last_mileage)
            val last = lastMileage.text.toString()
            if (last.isNotEmpty()) {
                val mtnInterval = findViewById<Spinner>(R.id.mileage_interval)
                // The spinner holds strings, so the selected interval is cast to `String` and
                // later parsed with `toLong`. The month interval comes from the maintenance
                // wheel's current item.
                val _interval = mtnInterval.selectedItem as String

                val mtnIntervalMonth = findViewById<WheelView>(R.id.mtn_interval_month)
                val maintainInterval = mtnIntervalMonth.adapter.getItem(
                        mtnIntervalMonth.currentItem) as Int
                val lastValue = lastMileage.text.toString().toLong()
                // The sum of the mileage interval and the last mileage. For example, an interval
                // of "10000" and a last mileage of 8000 give 18000.
                val nextMileage = _interval.toLong() + lastValue
                findViewById<TextView>(R.id.next_maintain_mileage).text = nextMileage.toString()

                // Sends the mileage interval, the month interval, the last mileage text and
                // `lastMtnDate` in one maintenance save.
                mPresenter.prepareRequest()
                mPresenter.apiService().updateMaintain(mPresenter.token(), _interval, maintainInterval, last,
                        lastMtnDate).subscribe(MileageSaveCallback(mPresenter, mPresenter.mView))
            }
        }
    }

    /**
     * Selects the item whose value equals `data` by scanning every adapter item. If several items
     * match, the last one wins. If none match, the wheel keeps its current item, for example a
     * year outside the ten-year list.
     */
    private fun selectWheelItem(wheel: WheelView, data: Int) {
        Logger.print("比较的数据....." + data)
        for (i in 0 until wheel.adapter.itemsCount) {
            val value = wheel.adapter.getItem(i) as Int
            if (data == value) {
                wheel.currentItem = i
            }
        }
    }
}
