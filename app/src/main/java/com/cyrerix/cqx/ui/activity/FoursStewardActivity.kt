/*
 * Shows three editable fields (an advisory number, a help number and a store note) and keeps them
 * in preferences, so they are restored each time the screen opens. The right toolbar button
 * switches between editing and saving. Each call icon copies its field into phoneNumber and opens
 * a confirmation dialog. Confirming requests CALL_PHONE. A grant callback with request code 0 then
 * dials phoneNumber with ACTION_CALL, so that field must be set before the dialog is shown.
 */
package com.cyrerix.cqx.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_fours_steward.*
import pref.PreferenceDelegate
import util.PermissionHelper

class FoursStewardActivity : BaseActivity() {
    /**
     * Each stored value uses a key built from keyPrefix() plus a fixed suffix. The empty default
     * lets initData tell an unset value apart and leave the layout's own text in place.
     */
    private val advisoryCallPref = PreferenceDelegate("${keyPrefix()}_advisory_call", "")
    private var advisoryCall by advisoryCallPref
    private val helpCallPref = PreferenceDelegate("${keyPrefix()}_help_call", "")
    private var helpCall by helpCallPref
    private val storeNotePref = PreferenceDelegate("${keyPrefix()}_store_note", "")
    private var storeNote by storeNotePref
    /**
     * Holds the last number whose call icon was tapped. It is read by the dialog message and again
     * later by onPermissionsGranted.
     */
    private var phoneNumber: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fours_steward
    }

    override fun initView() {

    }

    override fun initData() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(R.string.foursstewardship)
        iv_right_btn.visibility = View.VISIBLE
        if (advisoryCall.isNotEmpty()) et_advisory.setText(advisoryCall)
        if (helpCall.isNotEmpty()) et_help.setText(helpCall)
        if (storeNote.isNotEmpty()) et_store_info.setText(storeNote)
    }

    override fun initListener() {
        iv_right_btn.setOnClickListener {  // 修改
            // The button's selected state serves as the edit-mode flag. The first tap enables the
            // three fields, and the second tap disables them and saves.
            it.isSelected = !it.isSelected
            et_advisory.isEnabled = it.isSelected
            et_help.isEnabled = it.isSelected
            et_store_info.isEnabled = it.isSelected
            if (!it.isSelected) {
                val advisory = et_advisory.text.toString()
                val help = et_help.text.toString()
                val note = et_store_info.text.toString()
                // Blank fields are skipped, so clearing a field and saving keeps the value stored
                // before.
                if (advisory.isNotEmpty()) advisoryCall = advisory
                if (help.isNotEmpty()) helpCall = help
                if (note.isNotEmpty()) storeNote = note
            }
        }
        iv_advisory_call.setOnClickListener {   // 详询
            phoneNumber = et_advisory.text.toString()
            showCallDialog(this)
        }
        iv_help_call.setOnClickListener {   // 救援
            phoneNumber = et_help.text.toString()
            showCallDialog(this)
        }
    }

    override fun onRetry() {
    }

    private fun requestCallPermission() {
        PermissionHelper.requestPermissions(
            this,
            "应用需要以下权限，请允许",
            0,
            *arrayOf(Manifest.permission.CALL_PHONE)
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // 0 is the request code passed in requestCallPermission, so only that request leads to a
        // call.
        if (requestCode == 0) {
            if (perms.isNotEmpty() && perms.contains(Manifest.permission.CALL_PHONE)) {
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))
                startActivity(intent)
            }
        }
    }

    companion object {
        private fun retryCallPermission(activity: FoursStewardActivity) {
            activity.requestCallPermission()
        }

        private fun showCallDialog(activity: FoursStewardActivity) {
            // With an empty or null number, no dialog appears and no permission is requested.
            if (activity.phoneNumber.isNullOrEmpty()) return
            AlertDialog.Builder(activity).apply {
                setIcon(R.drawable.alert_dialog_title_icon)
                setTitle("提示")
                setMessage("确定拨打电话${activity.phoneNumber}？")
                setPositiveButton(R.string.ok) { _, _ ->
                    retryCallPermission(activity)
                }
                setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
            }.create().show()
        }
    }
}
