/*
 * Shows a vehicle's live status in four tabs (basic info, data list, extra info, error list), each
 * a fragment that is created once and then hidden or shown rather than replaced. currentTab drives
 * both which fragment is visible and which request refreshData sends. While the activity is
 * resumed, a handler runs refreshRunnable every 30 seconds, and each run calls refreshData.
 * refreshData subscribes an observer to the presenter's model. The RealStatusView callbacks below
 * then write results into the views of whichever fragment matches currentTab. onCreate must
 * restore currentTab and the fragment references before it calls showTab.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import fragment.ExtraInfoFragment
import fragment.DataListFragment
import fragment.BasicInfoFragment
import fragment.ErrorListFragment

import com.classic.common.MultipleStatusView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.ErrorInfo
import com.cyrerix.cqx.bean.ObdInfo
import com.cyrerix.cqx.bean.TabEntity
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import listener.TabSelectListener3

import view.RealStatusView

import presenter.BasicInfoObserver
import presenter.ErrorListObserver
import presenter.ObdInfoObserver
import presenter.RealStatusPresenter

class RealStatusActivity : BaseMvpActivity<RealStatusPresenter>(), RealStatusView {
    /**
     * Created during construction on the main thread, so the refresh runnable and its reposts run
     * on the UI thread.
     */
    val handler = Handler()
    /**
     * Index 0 to 3 into the tab arrays and the when-branches of showTab, refreshData and
     * showObdInfo.
     */
    var currentTab = 0
    // Reloads the current tab every 30 seconds while the activity is resumed
    val refreshRunnable = object : Runnable {
        override fun run() {
            // Reposts itself before refreshing, so the single post in onResume becomes a 30-second
            // loop that lasts until onPause removes it.
            handler.postDelayed(this, 30000)
            refreshData()
        }
    }

    /**
     * Each reference stays null until its tab is first shown or found again by tag after
     * recreation; callbacks skip a null fragment.
     */
    var basicInfoFragment: BasicInfoFragment? = null
    var dataListFragment: DataListFragment? = null
    var extraInfoFragment:ExtraInfoFragment? = null
    var errorListFragment: ErrorListFragment? = null

    /**
     * Filled in onCreate from the three parallel arrays below, which must share a length and an
     * order that matches the tab indexes in showTab.
     */
    val tabItems = ArrayList<CustomTabEntity>()
    val tabTitles = intArrayOf(
        R.string.basic_info,
        R.string.data_list,
        R.string.extra_info,
        R.string.error_list
    )
    val unselectedIcons = intArrayOf(
        R.drawable.basic_info_normal,
        R.drawable.data_list_normal,
        R.drawable.extra_info_normal,
        R.drawable.error_list_normal
    )
    val selectedIcons = intArrayOf(
        R.drawable.basic_info_pressed,
        R.drawable.data_list_pressed,
        R.drawable.extra_info_pressed,
        R.drawable.error_list_pressed
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_real_status
    }

    override fun initToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
    }

    /**
     * Tabs 0 and 1 both request basic info, tab 2 requests OBD info and tab 3 requests the error
     * list. Every request is preceded by presenter.beforeRequest(). Any other currentTab sends
     * nothing.
     */
    override fun refreshData() {
        when (currentTab) {
            0, 1 -> {
                presenter.beforeRequest()
                presenter.model.getBasicInfo(presenter.params).subscribe(BasicInfoObserver(presenter, presenter.view))
            }
            2 -> {
                presenter.beforeRequest()
                presenter.model.getObdInfo(presenter.params).subscribe(ObdInfoObserver(presenter, presenter.view))
            }
            3 -> {
                presenter.beforeRequest()
                presenter.model.getErrList(presenter.params).subscribe(ErrorListObserver(presenter, presenter.view))
            }
        }
    }

    /**
     * A null or empty list shows the empty state. Otherwise the fragment's items are replaced
     * wholesale and the adapter is notified. Both branches stop the swipe-refresh spinner. Nothing
     * happens if the error tab has never been created, and view!! throws if the fragment's view
     * does not exist yet.
     */
    override fun showErrorList(list: MutableList<ErrorInfo.ErrList>?) {
        if (list == null || list.isEmpty()) {
            errorListFragment?.let {
                it.view!!.findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
                it.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        } else {
            errorListFragment?.let {
                it.view!!.findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
                it.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                it.items.clear()
                it.items.addAll(list)
                it.view!!.findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Ignored when the extra-info tab has not been created yet.
     */
    override fun setExtraIndex(index: Int){
        extraInfoFragment?.index=index
    }


    /**
     * The progress and message callbacks of the view contract do nothing in this activity.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showMessage(message: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on recreation. The tags looked up here are the simple class names that showTab
        // passes to add(), so both places must keep using the same tags.
        savedInstanceState?.let {
            currentTab = it.getInt("currTabIndex")
            // The fragment manager restores the tabs already added; showTab hides and shows those.
            basicInfoFragment = supportFragmentManager.findFragmentByTag(BasicInfoFragment::class.java.simpleName) as BasicInfoFragment?
            dataListFragment = supportFragmentManager.findFragmentByTag(DataListFragment::class.java.simpleName) as DataListFragment?
            extraInfoFragment = supportFragmentManager.findFragmentByTag(ExtraInfoFragment::class.java.simpleName) as ExtraInfoFragment?
            errorListFragment = supportFragmentManager.findFragmentByTag(ErrorListFragment::class.java.simpleName) as ErrorListFragment?
        }
        // Builds one tab entity per title, pairing it with the selected and unselected icon at the
        // same index.
        for (i in tabTitles.indices) {
            tabItems.add(TabEntity(getString(tabTitles[i]), selectedIcons[i], unselectedIcons[i]))
        }
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(tabItems)
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(TabSelectListener3(this))
        // Highlights the restored tab (0 on a fresh start). showTab then makes the matching
        // fragment visible.
        findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(currentTab)
        showTab(currentTab)
    }

    /**
     * In one transaction, hides every existing fragment, then shows the requested one or creates
     * and adds it if it is missing, and sets the toolbar title. For example, the first switch from
     * 0 to 3 hides BasicInfoFragment and adds a new ErrorListFragment tagged "ErrorListFragment".
     * A tab outside 0 to 3 leaves every fragment hidden but is still stored in currentTab.
     */
    fun showTab(tab: Int){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        basicInfoFragment?.let {
            fragmentTransaction.hide(it)
        }
        dataListFragment?.let {
            fragmentTransaction.hide(it)
        }
        extraInfoFragment?.let {
            fragmentTransaction.hide(it)
        }
        errorListFragment?.let {
            fragmentTransaction.hide(it)
        }

         when(tab) {
            0 -> {
                findViewById<TextView>(R.id.bar_title).text = getString(R.string.basic_info)
                basicInfoFragment?.let {
                    fragmentTransaction.show(it)
                } ?: run {
                    basicInfoFragment = BasicInfoFragment.newInstance()
                    fragmentTransaction.add(
                        R.id.main_content,
                        basicInfoFragment!!,
                        BasicInfoFragment::class.java.simpleName
                    )
                }
            }
            1 -> {
                findViewById<TextView>(R.id.bar_title).text = getString(R.string.data_list)
                dataListFragment?.let {
                    fragmentTransaction.show(it)
                } ?: run {
                    dataListFragment = DataListFragment.newInstance()
                    fragmentTransaction.add(
                        R.id.main_content,
                        dataListFragment!!,
                        DataListFragment::class.java.simpleName
                    )
                }
            }
            2 -> {
                findViewById<TextView>(R.id.bar_title).text = getString(R.string.extra_info)
                extraInfoFragment?.let {
                    fragmentTransaction.show(it)
                } ?: run {
                    extraInfoFragment = ExtraInfoFragment.newInstance()
                    fragmentTransaction.add(
                        R.id.main_content,
                        extraInfoFragment!!,
                        ExtraInfoFragment::class.java.simpleName
                    )
                }
            }
            3 ->{
                findViewById<TextView>(R.id.bar_title).text = getString(R.string.error_list)
                errorListFragment?.let {
                    fragmentTransaction.show(it)
                } ?: run {
                    errorListFragment = ErrorListFragment.newInstance()
                    fragmentTransaction.add(
                        R.id.main_content,
                        errorListFragment!!,
                        ErrorListFragment::class.java.simpleName
                    )
                }
            }
        }

        // Updated before the next refresh, so later refreshData and showObdInfo calls act on the
        // newly selected tab.
        currentTab = tab
        findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(currentTab)
        // commit() is applied asynchronously, so a newly added fragment has no view until the
        // transaction runs. This is why the callbacks reach its view through view!!.
        fragmentTransaction.commit()
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the activity is not in the foreground.
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onResume() {
        super.onResume()
        // post() schedules the first run without delay, so data refreshes as soon as the activity
        // resumes.
        handler.post(refreshRunnable)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The tab index is saved only when the tab layout is present. Otherwise the key is
        // missing, and getInt in onCreate falls back to 0.
        if (findViewById<CommonTabLayout>(R.id.tab_layout) != null) {
            val tab = currentTab
            outState.putInt("currTabIndex", tab)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Tab 0 fills four text fields. Tab 1 overwrites rows 0 to 18 of the data-list items by fixed
     * position, so those items must already hold at least 19 rows in this order. For any other tab
     * the data is dropped.
     */
    override fun showObdInfo(obdInfo: ObdInfo) {
        when (currentTab) {
            0 -> {
                basicInfoFragment?.let {
                    it.view!!.findViewById<TextView>(R.id.cur_mileage).setText(obdInfo.cur_mileage.toString())
                    it.view!!.findViewById<TextView>(R.id.battery_voltage).setText(obdInfo.battery_voltage)
                    it.view!!.findViewById<TextView>(R.id.engine_speed).setText(obdInfo.engine_revs.toString())
                    it.view!!.findViewById<TextView>(R.id.water_temp).setText(obdInfo.engine_water_temperature)
                }
            }
            1 -> {
                dataListFragment?.let {
                    it.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    // Row 0 takes its value from the fragment's headerValue(), not from obdInfo.
                    it.items.get(0).value = it.headerValue()
                    it.items.get(1).value = obdInfo.speed.toString()
                    // engine_revs!! throws if the value is null. Row 2 gets the first fixed label
                    // when revs are above zero (for example, 800) and the second label for 0 or
                    // less.
                    if (obdInfo.engine_revs!! >0){
                        it.items.get(2).value = "开"
                    }else{
                        it.items.get(2).value = "关"
                    }
                    it.items.get(3).value = obdInfo.engine_revs.toString()
                    it.items.get(4).value = obdInfo.engine_water_temperature.toString()
                    it.items.get(5).value = obdInfo.cur_mileage.toString()
                    it.items.get(6).value = obdInfo.battery_voltage.toString()
                    it.items.get(7).value = obdInfo.control_model_voltage.toString()
                    it.items.get(8).value = obdInfo.light_error_mileage.toString()
                    it.items.get(9).value = obdInfo.burns_input.toString()
                    it.items.get(10).value = obdInfo.atmospheric_pressure.toString()
                    it.items.get(11).value = obdInfo.engine_load.toString()
                    it.items.get(12).value = obdInfo.short_revision.toString()
                    it.items.get(13).value = obdInfo.long_revision.toString()
                    it.items.get(14).value = obdInfo.intake_manifold_pressure.toString()
                    it.items.get(15).value = obdInfo.fire_angle.toString()
                    it.items.get(16).value = obdInfo.air_temperature.toString()
                    it.items.get(17).value = obdInfo.air_traffic.toString()
                    it.items.get(18).value = obdInfo.throttle_valve_location.toString()
                    // One full notify runs after all 19 rows are written, and the spinner was
                    // already stopped above.
                    it.view!!.findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Passes this activity as the RealStatusView, which the observers reach later through
     * presenter.view.
     */
    override fun createPresenter(): RealStatusPresenter {
        return RealStatusPresenter(this)
    }
}
