/*
 * Static helpers: date formatting and parsing in a fixed locale, image URL size suffixes, a
 * one-shot device location that stores the city in preferences, and status bar setup. The dark
 * icon setters try a system-specific flag through reflection first and fall back to the platform's
 * light status bar flag. Each returns whether a flag was applied.
 */
package utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {
    /**
     * A new SimpleDateFormat per call, so no formatter instance is shared between calls or
     * threads.
     */
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    fun formatNow(pattern: String): String = formatMillis(System.currentTimeMillis(), pattern)

    fun formatMillis(millis: Long, pattern: String): String = format(pattern).format(millis)

    /** month is 1 to 12. */
    fun daysInMonth(year: Int, month: Int): Int =
        Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * A value that does not match pattern throws ParseException from parse.
     */
    fun parseToMillis(value: String, pattern: String): Long = format(pattern).parse(value)!!.time

    /**
     * Round-trips through epoch millis, so a fromPattern without time fields yields midnight in
     * the default zone.
     */
    fun reformat(fromPattern: String, toPattern: String, value: String): String =
        formatMillis(parseToMillis(value, fromPattern), toPattern)
}

object ImageUrlUtils {
    /** Inserts a size suffix before the extension: a/b.jpg with "_153-112" gives a/b_153-112.jpg. */
    fun withSize(url: String, suffix: String): String? {
        val dot = url.lastIndexOf('.')
        // A dot at or before the last slash is not in the file name, so the suffix is appended.
        // a.b/c with _s gives a.b/c_s, and a URL with no dot (-1) also appends.
        return if (dot <= url.lastIndexOf('/')) url + suffix else url.substring(0, dot) + suffix + url.substring(dot)
    }
}

/** Locates the device once and keeps its city under "location_city", which the weather screens read. */
object LocationHelper {
    /**
     * Kept in preferences so the city outlives the process; it stays empty until a city has been
     * received.
     */
    private var locationCity by PreferenceDelegate("location_city", "")

    fun init(context: Context) {
        // Each init makes a new client, which stops itself after its first callback.
        val client = LocationClient(context)
        client.locOption = LocationClientOption().apply {
            setCoorType("bd09ll")
            // Address lookup is what fills BDLocation.city, which the listener stores.
            setIsNeedAddress(true)
        }
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // A null or empty city leaves the stored one unchanged, but the client stops
                // either way, so no second fix is taken.
                location?.city?.takeIf { it.isNotEmpty() }?.let { locationCity = it }
                client.stop()
            }
        })
        client.start()
    }
}

/** Status bar styling for screens with a toolbar. */
object StatusBar {
    fun setupActivity(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    /** The toolbar becomes the action bar; its own bar_title shows the title. */
    fun setupToolbar(activity: Activity, toolbar: Toolbar) {
        (activity as? AppCompatActivity)?.run {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    fun isMiui() = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun isFlyme() = Build.DISPLAY.contains("Flyme", ignoreCase = true)

    /** MIUI's extra window flag for dark status bar icons. */
    fun setMiuiDarkMode(window: Window, dark: Boolean) = try {
        // On any other system this lookup throws, and the platform flag is used instead.
        val flag = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null)
        window.javaClass.getMethod("setExtraFlags", Int::class.java, Int::class.java)
            .invoke(window, if (dark) flag else 0, flag)
        true
    } catch (e: Exception) {
        setDefaultDarkMode(window, dark)
    }

    /** Flyme's meizuFlags bit for dark status bar icons. */
    fun setFlymeDarkMode(window: Window, dark: Boolean) = try {
        val lp = window.attributes
        val bit = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            .apply { isAccessible = true }.getInt(null)
        val flags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags").apply { isAccessible = true }
        // Only the dark icon bit changes and the field's other bits are kept; assigning attributes
        // back applies the change to the window.
        flags.setInt(lp, if (dark) flags.getInt(lp) or bit else flags.getInt(lp) and bit.inv())
        window.attributes = lp
        true
    } catch (e: Exception) {
        setDefaultDarkMode(window, dark)
    }

    fun setDefaultDarkMode(window: Window, dark: Boolean): Boolean {
        // The light status bar flag exists only from Android 6.0, so older systems are left as
        // they are and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val flags = window.decorView.systemUiVisibility
        // The light status bar flag gives dark icons; all other visibility flags keep their
        // values.
        window.decorView.systemUiVisibility =
            if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        return true
    }
}
