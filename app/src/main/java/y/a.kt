package y

import android.content.Context
import androidx.core.content.ContextCompat

/** The obfuscated ContextCompat: a.a(context, id) = ContextCompat.getColor. */
object a {
    fun a(context: Context, id: Int) = ContextCompat.getColor(context, id)
}
