package format

import android.widget.TextView
import log.Logger

object LogFormatter {
    /** "label value", with an absent value shown as "null". */
    fun format(label: String, value: String?): String = label + value

    /** A field's text for a request, logged under key. */
    fun readText(view: TextView, key: String): String {
        val text = view.text.toString()
        Logger.log(format("$key = ", text))
        return text
    }
}
