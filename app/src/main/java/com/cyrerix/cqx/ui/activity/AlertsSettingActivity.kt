/*
 * Shows one row per alarm type and works out each row's on/off state from a bitmask. loadData asks
 * AlertsSettingPresenter for the status, and applyStatus decodes it into alertItems and refreshes
 * the adapter. onRequestComplete reads the status again. Tapping a row opens AlertMsgActivity with
 * that alarm's messages.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.AlertItemEntity
import adapter.AlertSettingAdapter
import callback.ItemClickCallbacks
import widget.ListDividerDecoration
import logger.Logger
import contract.AlertsSettingView
import presenter.AlertsSettingPresenter
import kotlinx.android.synthetic.main.activity_alerts_setting.*

class AlertsSettingActivity : BaseMvpActivity<AlertsSettingPresenter>(), AlertsSettingView, ItemClickCallbacks.OnItemClickListener {
    private var lastStatus: Long? = null
    // Each entry carries a bitIndex into the status mask and a type sent to AlertMsgActivity. The
    // row order is the position onItemClick uses as an index.
    private var alertItems = arrayListOf(
            AlertItemEntity(R.string.alarm_vehicle_lock, R.drawable.selector_alarm_vehicle_lock, true, 2, 10),
            AlertItemEntity(R.string.alarm_vibration, R.drawable.selector_alarm_vibration, true, 13, 21),
            AlertItemEntity(R.string.alarm_vehicle_unlock, R.drawable.selector_alarm_vehicle_unlock, true, 22, 50),
            AlertItemEntity(R.string.alarm_accelerate, R.drawable.selector_alarm_accelerate, false, 4, 12),
            AlertItemEntity(R.string.alarm_sharp_turn, R.drawable.selector_alarm_sharp_turn, true, 23, 51),
            AlertItemEntity(R.string.alarm_brake, R.drawable.selector_alarm_brake, false, 5, 13),
            AlertItemEntity(R.string.alarm_overspeed, R.drawable.selector_alarm_overspeed, true, 11, 19),
            AlertItemEntity(R.string.alarm_offline, R.drawable.selector_alarm_offline, true, 24, 52),
            AlertItemEntity(R.string.alarm_vibrate_alarm, R.drawable.selector_alarm_vibrate_alarm, true, 25, 53),
            AlertItemEntity(R.string.alarm_illegal_acc, R.drawable.selector_alarm_illegal_acc, true, 15, 23),
            AlertItemEntity(R.string.alarm_em_alarm, R.drawable.selector_alarm_em_alarm, false, 1, 17),
            AlertItemEntity(R.string.alarm_help, R.drawable.selector_alarm_help, true, 8, 16),
            AlertItemEntity(R.string.alarm_remove, R.drawable.selector_alarm_remove, true, 31, 31))

    override fun getLayoutId() = R.layout.activity_alerts_setting

    override fun initIntentData() {

    }

    override fun createPresenter() = AlertsSettingPresenter(this)

    override fun initView() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(R.string.alert_setting)

        rv_alert_setting.setHasFixedSize(true)
        rv_alert_setting.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = AlertSettingAdapter(this, alertItems)
        rv_alert_setting.adapter = adapter
        rv_alert_setting.addItemDecoration(ListDividerDecoration(this))
    }

    override fun setupListeners() {

    }

    override fun loadData() {
        presenter.loadStatus()

    }

    override fun applyStatus(status: Long?) {
        status?.let {
            lastStatus = it
            for (entity in alertItems) {
                // Isolates the bit at bitIndex and shifts it down to 0 or 1; for bitIndex 2 and a
                // status of 0b100 this gives 1. Kotlin's Long shl uses only the low six bits of
                // the shift count, so indexes must stay below 64.
                val l = ((1L shl entity.bitIndex).and(it)).ushr(entity.bitIndex)
                Logger.log("l.ushr = $l")
                // A set bit marks the row off and a clear bit marks it on, so a status of 0 turns
                // every row on. A null status leaves all rows as they were.
                entity.status = l != (1L)
            }
            rv_alert_setting.adapter?.notifyDataSetChanged()
        }
    }

    override fun showError(errorMsg: String?) {
        showToast(errorMsg)
    }

    // When the presenter reports a finished request, the status is fetched again so the rows are
    // redrawn from a fresh value.
    override fun onRequestComplete() {
        presenter.loadStatus()
    }

    override fun onItemClick(v: View?, position: Int) {
        val bundle = Bundle()
        // titleId goes as an Int, which AlertMsgActivity turns into text with getString; type
        // becomes alarm_msg_type for its query.
        bundle.putInt("alarm_msg_title", alertItems[position].titleId)
        bundle.putInt("alarm_msg_type", alertItems[position].type)
        openActivity(AlertMsgActivity::class.java, bundle)
    }
}
