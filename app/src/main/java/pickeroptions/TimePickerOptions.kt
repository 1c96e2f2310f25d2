package pickeroptions

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import pickerlistener.TimeSelectListener

/** How a date picker looks and where its result goes; pickerType 2 is the time picker. */
class TimePickerOptions(val pickerType: Int) {
    var context: Context? = null
    var timeSelectListener: TimeSelectListener? = null
    /** Year, month, day, hour, minute, second columns; the picker shows dates. */
    var type = booleanArrayOf(true, true, true, false, false, false)
    var cancelText = "取消"
    var submitText = "确定"
    var backgroundColor = Color.WHITE
    var titleBackgroundColor = Color.WHITE
    var textColorCenter = Color.BLACK
    var isDialog = false
    var cyclic = false

    /** Where a picker that is not a dialog is laid over the screen. */
    val decorView: ViewGroup
        get() = (context as Activity).window.decorView.findViewById(android.R.id.content)
}
