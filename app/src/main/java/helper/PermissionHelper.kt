package helper

import android.app.Activity
import android.content.Context
import android.os.Build
import pub.devrel.easypermissions.EasyPermissions

/** Reads the screens' text assets and asks for permissions through EasyPermissions. */
object PermissionHelper {
    /** The asset's text (UTF-8), or null when it cannot be read. */
    fun readAssetText(context: Context, path: String): String? = try {
        context.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
    } catch (e: java.io.IOException) {
        null
    }

    fun readString(context: Context, path: String): String? = readAssetText(context, path)

    /** Whether the device is of this brand, as the push channels differ by brand. */
    fun brand(name: String) = Build.BRAND.equals(name, ignoreCase = true) || Build.MANUFACTURER.equals(name, ignoreCase = true)

    /** Asks for perms; the answer reaches the activity's onPermissionsGranted / onPermissionsDenied. */
    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, vararg perms: String) =
        EasyPermissions.requestPermissions(activity, rationale, requestCode, *perms)

    fun request(activity: Activity, rationale: String, requestCode: Int, vararg perms: String) =
        requestPermissions(activity, rationale, requestCode, *perms)
}
