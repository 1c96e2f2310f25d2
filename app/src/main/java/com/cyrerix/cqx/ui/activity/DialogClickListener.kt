package com.cyrerix.cqx.ui.activity

import android.content.DialogInterface
import android.widget.CheckBox
import com.cyrerix.cqx.R

/** The maintenance-mode confirmation: 0 = confirm (send the SMS once allowed), 1 = cancel (undo the toggle). */
class DialogClickListener(private val which: Int, private val activity: MaintainModeActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, button: Int) {
        when (which) {
            0 -> activity.requestSmsPermission()
            else -> activity.findViewById<CheckBox>(R.id.set_switch).let { it.isChecked = !it.isChecked }
        }
    }
}
