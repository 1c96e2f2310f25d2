/*
 * Hosts four vehicle tabs in one container and routes presenter results into whichever tab
 * fragment exists. onCreate builds the tab bar from three parallel resource arrays and a
 * TabSelectListener. showTab hides every created fragment, then shows or lazily adds the chosen
 * one under its class-name tag and records the index; that tag and the saved index let onCreate
 * recover the fragments after recreation. requestCarInfo, requestDriveInfo and onRetry each call
 * presenter.prepare and subscribe an observer to a model call. The observers report back through
 * showUserInfo, showRemindService and showDriveInfo, which write into the fragments' views.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import fragment.DriveInfoFragment
import fragment.MaintainFragment
import fragment.BaseInfoFragment
import fragment.ViolationFragment

import com.flyco.tablayout.listener.CustomTabEntity
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.OilUseEntity
import com.cyrerix.cqx.bean.RemindService
import com.cyrerix.cqx.bean.TabEntity
import com.cyrerix.cqx.bean.UserInfo

import listener.TabSelectListener

import kotlinx.android.synthetic.main.activity_my_car.*

import contract.MyCarView

import mvp.CarInfoObserver
import mvp.DriveInfoObserver
import mvp.MyCarPresenter
import mvp.UserInfoObserver

import kotlin.math.abs

/**
 * @Description: 我的车辆
 */
class MyCarActivity : BaseMvpActivity<MyCarPresenter>(), MyCarView {

    /**
     * Retrying reloads only the user info; car and drive data go through requestCarInfo and
     * requestDriveInfo.
     */
    override fun onRetry() {
        //重试数据
        presenter.prepare()
        //加载用户信息
        presenter.model()
                .fetchUserInfo(presenter.token())
                .subscribe(UserInfoObserver(presenter, presenter.context))
    }

    override fun initView() {
    }

    /**
     * Each fragment stays null until its tab is first shown or it is found by tag after
     * recreation. After that it is only hidden and shown, never replaced.
     */
    private var maintainFragment: MaintainFragment? = null
    private var baseInfoFragment: BaseInfoFragment? = null
    private var violationFragment: ViolationFragment? = null
    private var driveInfoFragment: DriveInfoFragment? = null
    /**
     * Index of the visible tab, 0 to 3 in the order of tabTitleRes; this is the value
     * onSaveInstanceState stores.
     */
    private var currentTab = 0
    private var userInfo: UserInfo? = null
    /**
     * Filled in onCreate with one entry per title.
     */
    val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * These three arrays are read by the same index, so they must keep equal length and the order
     * of the branches in showTab.
     */
    val tabTitleRes = intArrayOf(R.string.maintain_info, R.string.base_info,
            R.string.wz_info, R.string.drive_info)
    val tabIconRes = intArrayOf(R.drawable.icon_maintain, R.drawable.icon_setting,
            R.drawable.icon_photo, R.drawable.icon_drive)
    val tabSelectedIconRes = intArrayOf(R.drawable.icon_maintain_select, R.drawable.icon_setting_select,
            R.drawable.icon_photo_select, R.drawable.icon_drive_select)

    override fun initData() {
        setToolbar(toolbar as Toolbar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_car
    }

    fun requestCarInfo() {
        //获取车辆数据
        presenter.prepare()
        presenter.model()
                .fetchCarInfo(presenter.token())
                .subscribe(CarInfoObserver(presenter, presenter.context))
    }

    fun requestDriveInfo() {
        presenter.prepare()
        presenter.model()
                .fetchDriveInfo(presenter.token())
                .subscribe(DriveInfoObserver(presenter, presenter.context))
    }

    /**
     * Hiding every existing fragment first leaves only one visible in main_container. A value
     * outside 0..3 hides everything and leaves the title unchanged, but still becomes currentTab.
     */
    fun showTab(tab: Int) {
        supportFragmentManager.beginTransaction().run {
            //防止重叠
            maintainFragment?.let { hide(it) }
            baseInfoFragment?.let { hide(it) }
            violationFragment?.let { hide(it) }
            driveInfoFragment?.let { hide(it) }
            when (tab) {
                0 -> {
                    bar_title.text = getString(R.string.maintain_info)
                    if (maintainFragment != null) {
                        show(maintainFragment!!)
                    } else {
                        maintainFragment = MaintainFragment.newInstance()
                        // The simple class name serves as the tag so onCreate can find this
                        // instance again after the activity is recreated.
                        add(R.id.main_container, maintainFragment!!, MaintainFragment::class.java.simpleName)
                    }
                }
                1 -> {
                    bar_title.text = getString(R.string.base_info)
                    if (baseInfoFragment != null) {
                        show(baseInfoFragment!!)
                    } else {
                        baseInfoFragment = BaseInfoFragment.newInstance()
                        add(R.id.main_container, baseInfoFragment!!, BaseInfoFragment::class.java.simpleName)
                    }
                }
                2 -> {
                    bar_title.text = getString(R.string.wz_info)
                    if (violationFragment != null) {
                        show(violationFragment!!)
                    } else {
                        violationFragment = ViolationFragment.newInstance()
                        add(R.id.main_container, violationFragment!!, ViolationFragment::class.java.simpleName)
                    }
                }
                3 -> {
                    bar_title.text = getString(R.string.drive_info)
                    if (driveInfoFragment != null) {
                        show(driveInfoFragment!!)
                    } else {
                        driveInfoFragment = DriveInfoFragment.newInstance()
                        add(R.id.main_container, driveInfoFragment!!, DriveInfoFragment::class.java.simpleName)
                    }
                }
            }
            currentTab = tab
            // Keeps the tab bar's selection in step with the fragment shown, including when the
            // call comes from onCreate.
            tab_layout.currentTab = currentTab
            // commit schedules the transaction, so a newly added fragment's view is not ready as
            // soon as this returns.
            commit()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the activity is being recreated, so the stored index and the
        // fragments found by tag are reused.
        if (null != savedInstanceState) {
            currentTab = savedInstanceState.getInt("currTabIndex")
            // The fragment manager restores the tabs already added; showTab hides and shows those.
            maintainFragment = supportFragmentManager.findFragmentByTag(MaintainFragment::class.java.simpleName) as MaintainFragment?
            baseInfoFragment = supportFragmentManager.findFragmentByTag(BaseInfoFragment::class.java.simpleName) as BaseInfoFragment?
            violationFragment = supportFragmentManager.findFragmentByTag(ViolationFragment::class.java.simpleName) as ViolationFragment?
            driveInfoFragment = supportFragmentManager.findFragmentByTag(DriveInfoFragment::class.java.simpleName) as DriveInfoFragment?
        }
        for (index in tabTitleRes.indices) {
            // Arguments go in the order title, selected icon, normal icon. Example: index 1 pairs
            // base_info with icon_setting_select and icon_setting.
            tabEntities.add(TabEntity(getString(tabTitleRes[index]),
                    tabSelectedIconRes[index], tabIconRes[index]))
        }
        tab_layout.setTabData(tabEntities)
        tab_layout.setOnTabSelectListener(TabSelectListener(this))
        tab_layout.currentTab = currentTab
        showTab(currentTab)
    }

    override fun initListener() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The index is written under the same key that onCreate reads back.
        if (tab_layout != null) {
            outState.putInt("currTabIndex", currentTab)
        }
        super.onSaveInstanceState(outState)
    }

    override fun createPresenter(): MyCarPresenter {
        return MyCarPresenter(this)
    }


    /**
     * Does nothing unless the maintenance fragment exists, and each of the four differences is
     * skipped when null. A non-negative value shows the normal title and the number. A negative
     * one switches to the matching _over title and shows the absolute value; for example, -150
     * shows 150 under title_mtn_mil_over.
     */
    override fun showRemindService(remindService: RemindService) {
        maintainFragment?.run {
            remindService.maintain_mileage_diff?.let {
                if (it.toLong() >= 0) {
                    requireView().findViewById<TextView>(R.id.title_mtn_mil).setText(R.string.title_mtn_mil)
                    requireView().findViewById<TextView>(R.id.mtn_mil).text = it.toLong().toString()
                } else {
                    requireView().findViewById<TextView>(R.id.title_mtn_mil).setText(R.string.title_mtn_mil_over)
                    requireView().findViewById<TextView>(R.id.mtn_mil).text = abs(it.toLong()).toString()
                }
            }
            remindService.maintain_time_diff?.let {
                if (it.toLong() >= 0) {
                    requireView().findViewById<TextView>(R.id.title_mtn_time).setText(R.string.title_mtn_time)
                    requireView().findViewById<TextView>(R.id.mtn_time).text = it.toLong().toString()
                } else {
                    requireView().findViewById<TextView>(R.id.title_mtn_time).setText(R.string.title_mtn_time_over)
                    requireView().findViewById<TextView>(R.id.mtn_time).text = abs(it.toLong()).toString()
                }
            }
            remindService.yearly_inspection_diff?.let {
                // This difference is converted with toInt, while the other three use toLong.
                if (it.toInt() >= 0) {
                    requireView().findViewById<TextView>(R.id.title_inspection).setText( R.string.title_inspection)
                    requireView().findViewById<TextView>(R.id.inspection_time).text = it.toInt().toString()
                } else {
                    requireView().findViewById<TextView>(R.id.title_inspection).setText(R.string.title_inspection_over)
                    requireView().findViewById<TextView>(R.id.inspection_time).text = abs(it.toInt()).toString()
                }
            }
            remindService.insurance_diff?.let {
                if (it.toLong() >= 0) {
                    requireView().findViewById<TextView>(R.id.title_insurance).setText(R.string.title_insurance)
                    requireView().findViewById<TextView>(R.id.insurance_time).text = it.toLong().toString()
                } else {
                    requireView().findViewById<TextView>(R.id.title_insurance).setText(R.string.title_insurance_over)
                    requireView().findViewById<TextView>(R.id.insurance_time).text = abs(it.toLong()).toString()
                }
            }
        }

    }

    override fun showUserInfo(user: UserInfo?) {
        // Only stored here; getUserInfo returns it, and it stays null until showUserInfo is
        // called.
        userInfo = user
    }

    fun getUserInfo(): UserInfo? {
        return userInfo
    }

    override fun showDriveInfo(start_time: String?, end_time: String?,
                               total_mileage: String?, total_oil: String?,
                               avg_oil: String?, avg_mileage: String?,
                               oilList: ArrayList<OilUseEntity>) {
        // Nothing happens if the drive tab has never been shown, because driveInfoFragment is
        // still null.
        driveInfoFragment?.run {
            requireView().findViewById<TextView>(R.id.start_time).text = start_time
            requireView().findViewById<TextView>(R.id.end_time).text = end_time
            requireView().findViewById<TextView>(R.id.drive_mileage).text = total_mileage
            requireView().findViewById<TextView>(R.id.drive_oil).text = total_oil
            requireView().findViewById<TextView>(R.id.day_oil).text = avg_oil
            requireView().findViewById<TextView>(R.id.day_mileage).text = avg_mileage
            // Inside run, oilList is the parameter and this.oilList is the fragment's list. Each
            // incoming entry copies its value onto every fragment entry with the same index.
            // Fragment entries with no match keep their old value, and incoming entries with no
            // match are dropped. Example: an incoming entry with index 3 overwrites only the
            // fragment entry whose index is 3.
            oilList.forEach { item ->
                this.oilList.forEach {
                    if (item.index == it.index) {
                        it.value = item.value
                    }
                }
            }
            // The merged fragment list, not the incoming one, is what gets displayed.
            updateOilList(this.oilList)
        }
    }

}
