/*
 * Switches the device's maintenance mode by text message, with a checkbox that stays checked while
 * a 30-minute window is open. A confirmed tap on the switch leads to onSmsPermissionGranted, which
 * sends the open or close command to phoneNumber. ReceiverListener reads the send result and opens
 * or clears the window. The window's end is kept in a per-user preference through endTime, and
 * statusChecker checks it each second and unchecks the switch once it has passed.
 */
package com.cyrerix.cqx.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.telephony.SmsManager
import android.widget.CheckBox
import android.widget.TextView
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import utils.PreferenceDelegate
import helper.PermissionHelper
import log.Logger
import view.MaintainModeView
import presenter.MaintainModePresenter
import presenter.MaintainModeSubscriber

class MaintainModeActivity : BaseMvpActivity<MaintainModePresenter>(), MaintainModeView {

    private var phoneNumber: String? = null

    /**
     * The key joins username with a fixed suffix, so each user keeps their own end time; the
     * default 0 means no window is open.
     */
    private var maintainEndDatePref: Long by PreferenceDelegate(username + "_mtn_mode_end_date", 0L)

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the length of a window opened by a successful send.
     */
    private val maintainDurationMillis: Long = 30 * 60 * 1000;
    private val handler: Handler = Handler()
    private val statusChecker: Runnable = object : Runnable {
        override fun run() {
            // The next run is posted before the check, so polling goes on by default; on expiry,
            // removeCallbacks drops that just-posted run and the loop stops.
            handler.postDelayed(this, 1000)
            Logger.d("维修模式状态检测中.....")
            if (System.currentTimeMillis() >= endTime) {
                endTime = 0L
                handler.removeCallbacks(this)
                refreshSwitchState()
            }
        }
    }

    /**
     * Reads and writes the preference directly, so the end time outlives the activity and is the
     * value refreshSwitchState and onResume compare with the clock.
     */
    private var endTime: Long
        get() = maintainEndDatePref
        set(value) {
            maintainEndDatePref = value
        }

    private val smsSendAction = "SMS_SEND_ACTION"
    private val receiverFilter = IntentFilter()
    private val smsReceiver = ReceiverListener()

    override fun initViews() {
        setToolbar(findViewById(R.id.toolbar))
        findViewById<TextView>(R.id.bar_title).text = getString(R.string.menu_mnt_mode)

        // The stored end time is kept, so a window still open shows the switch checked and
        // onResume starts the checker again.
        refreshSwitchState()
    }

    override fun loadData() {
        presenter.prepare()
        presenter.api.getStatus(presenter.phone())
            .subscribe(MaintainModeSubscriber(presenter, presenter.view))
    }

    fun requestSmsPermission() {
        PermissionHelper.requestPermissions(
            this,
            "应用需要以下权限，请允许",
            0,
            android.Manifest.permission.SEND_SMS
        )
    }

    override fun onSmsPermissionGranted(requestCode: Int, perms: MutableList<String>) {
        phoneNumber?.also { phone ->
            findViewById<CheckBox>(R.id.set_switch).let {
                // A CheckBox toggles before its click listener runs, so a checked box means the
                // user asked to open maintenance mode.
                val msg = if (it.isChecked) getString(R.string.cmd_open_maintain) else getString(R.string.cmd_close_maintain)
                val smsManager: SmsManager = SmsManager.getDefault()
                try {
                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent
                    // for this action; the framework broadcasts it with the send's result code,
                    // which smsReceiver handles.
                    val sentPI: PendingIntent = PendingIntent.getBroadcast(
                        this, 0,
                        Intent(smsSendAction), PendingIntent.FLAG_CANCEL_CURRENT
                    )

                    smsManager.sendTextMessage(
                        phone, null, msg,
                        sentPI, null
                    )


                } catch (e: Exception) {
                    // A send exception is logged and the toggle is undone, as for a failed send.
                    e.printStackTrace()
                    Logger.e("信息发送失败..." + e.message)
                    it.isChecked = !it.isChecked
                }
            }
        } ?: run {
            // Runs only when setPhoneNumber has not supplied a number; nothing is sent.
            showMessage(getString(R.string.device_sim_empty_num))
        }
    }

    fun refreshSwitchState() {
        // Checked exactly while the clock is before endTime, so an end time of 0 always shows
        // unchecked.
        findViewById<CheckBox>(R.id.set_switch).isChecked = System.currentTimeMillis() < endTime
    }

    override fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
    }

    override fun onPause() {
        super.onPause()
        // Paired with registerReceiver in onResume; the checker is also stopped and is restarted
        // only on resume.
        unregisterReceiver(smsReceiver)
        handler.removeCallbacks(statusChecker)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(smsReceiver, receiverFilter)
        Logger.d("维修模式结束时间 = $endTime.....当前时间 = ${System.currentTimeMillis()}")
        // Example: an end time ten minutes ahead restarts polling, which unchecks the switch ten
        // minutes later; a past or zero end time leaves polling stopped.
        if (System.currentTimeMillis() < endTime) {
            handler.post(statusChecker)
        }
    }

    override fun bindListeners() {
        findViewById<CheckBox>(R.id.set_switch).setOnClickListener {
            val isDemoUser: Boolean by PreferenceDelegate("is_demo_user", false)
            if (isDemoUser) {
                showMessage(getString(R.string.demo_permission_denied))
                // The click has already flipped the box, so flipping it back leaves a demo user's
                // switch unchanged.
                findViewById<CheckBox>(R.id.set_switch).isChecked =
                    !findViewById<CheckBox>(R.id.set_switch).isChecked
                return@setOnClickListener
            }
            // The dialog text follows the state after the tap, so it names the mode about to be
            // requested.
            val msg = if (findViewById<CheckBox>(R.id.set_switch).isChecked)
                R.string.mnt_switch_check else R.string.mnt_switch_not_check

            AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.confirm)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, DialogClickListener(0, this))
                .setNegativeButton(R.string.cancel, DialogClickListener(1, this))
                .create().show()
        }
    }

    override fun getLayoutId(): Int = R.layout.mnt_mode_activity

    override fun initView() {
        // Gives receiverFilter its only action; onResume registers smsReceiver with this filter.
        receiverFilter.addAction(smsSendAction)
    }

    override fun createPresenter(): MaintainModePresenter = MaintainModePresenter(this)

    inner class ReceiverListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // resultCode is the code the SMS framework set on the sent broadcast; only
                // Activity.RESULT_OK counts as success.
                when(resultCode){
                    Activity.RESULT_OK -> {
                        Logger.d("短信发送成功...")
                        findViewById<CheckBox>(R.id.set_switch).let {
                            if (it.isChecked) {
                                // A successful open starts a fresh window from now and starts
                                // polling; a successful close clears the end time and stops
                                // polling.
                                endTime = System.currentTimeMillis() + maintainDurationMillis
                                handler.post(statusChecker)
                            } else {
                                endTime = 0L
                                handler.removeCallbacks(statusChecker)
                            }
                        }

                        showMessage("短信已发送")
                    }
                    else -> {
                        Logger.e("短信发送失败...")
                        findViewById<CheckBox>(R.id.set_switch).let {
                            // A failed open closes the window again; the box is then flipped back,
                            // so a failed close shows checked again.
                            if (it.isChecked) {
                                endTime = 0L
                                handler.removeCallbacks(statusChecker)
                            }
                            it.isChecked = !it.isChecked
                        }

                        showMessage("短信发送失败")
                    }
                }
            } catch (e: Exception){
                // A thrown exception gets the same handling as a failed send.
                e.printStackTrace()
                Logger.e("短信发送异常..." + e.message)
                findViewById<CheckBox>(R.id.set_switch).let {
                    if (it.isChecked) {
                        endTime = 0L
                        handler.removeCallbacks(statusChecker)
                    }
                    it.isChecked = !it.isChecked
                }
                showMessage("短信发送失败")
            }
        }
    }
}
