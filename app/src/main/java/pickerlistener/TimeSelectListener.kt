package pickerlistener

import android.view.View
import java.util.Date

/** The date picked, and the button that confirmed it. */
fun interface TimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
