/*
 * Looks up the app's version name and the screen width, reading both from the platform on each
 * call.
 */
package util

import android.content.Context
import com.cyrerix.cqx.RccApplication

object AppUtils {
    /**
     * A null versionName becomes an empty string.
     */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

object ScreenUtil {
    /** The display's width in pixels. */
    val screenWidth: Int?
        get() = RccApplication.context?.resources?.displayMetrics?.widthPixels
}
