/*
 * Builds a date picker panel from TimePickerOptions. BasePicker makes a dimmed full-screen frame
 * that holds a vertical panel. DatePickerView fills the panel with a cancel and submit bar over a
 * DatePicker; in dialog mode the panel moves into a Dialog instead. isShowing and dismiss branch
 * on options.isDialog, and submit hands the picked day to the options' listener before dismissing.
 */
package pickerview

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import pickeroptions.TimePickerOptions
import java.util.Calendar
import java.util.Date

/** A picker panel, shown as a dialog or slid up over the screen (the caller attaches rootView). */
open class BasePicker(val options: TimePickerOptions) {
    /**
     * options.context must be set before any picker is built, or this throws.
     */
    protected val context: Context = options.context!!
    val contentContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(options.backgroundColor)
    }
    val rootView = FrameLayout(context).apply {
        setBackgroundColor(0x66000000)
        setOnClickListener { dismiss() }
        addView(contentContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }
    /**
     * Slides the view from one of its own heights below its place up to its place in 300 ms.
     */
    val inAnimation: Animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f).apply { duration = 300 }
    val animated = true
    var showing = false
    var dialog: Dialog? = null

    fun isDialog() = options.isDialog

    fun isShowing() = if (isDialog()) dialog?.isShowing == true else showing

    fun dismiss() {
        // In frame mode, dismissing removes rootView from the activity's content view, where the
        // caller attached it.
        if (isDialog()) dialog?.dismiss() else options.decorView.removeView(rootView)
        showing = false
    }
}

/** Picks a date; the submit button hands it to the options' listener. */
class DatePickerView(options: TimePickerOptions) : BasePicker(options) {
    private val picker = DatePicker(context)

    init {
        val bar = LinearLayout(context).apply { setBackgroundColor(options.titleBackgroundColor) }
        bar.addView(Button(context).apply {
            text = options.cancelText
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(Button(context).apply {
            text = options.submitText
            setOnClickListener { v ->
                options.timeSelectListener?.onTimeSelect(selectedDate(), v)
                dismiss()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        contentContainer.addView(bar)
        contentContainer.addView(picker)
        // The panel is detached from rootView first, because a view that still has a parent cannot
        // be handed to setContentView.
        if (isDialog()) {
            rootView.removeView(contentContainer)
            dialog = Dialog(context).apply { setContentView(contentContainer) }
        }
    }

    /**
     * clear() zeroes the time fields, so the Date is midnight of the chosen day in the default
     * time zone; DatePicker months are 0-based like Calendar's.
     */
    private fun selectedDate(): Date =
        Calendar.getInstance().apply { clear(); set(picker.year, picker.month, picker.dayOfMonth) }.time
}
