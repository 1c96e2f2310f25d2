package i

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The obfuscated AppCompat AlertDialog: j_2.a(context) makes its Builder. */
object j_2 {
    fun a(context: Context) = AlertDialog.Builder(context)
}
