package i8

import android.app.Activity
import pub.devrel.easypermissions.EasyPermissions

/** EasyPermissions' PermissionHelper under its obfuscated names: e.a(host).a(perms) = somePermissionPermanentlyDenied. */
class e private constructor(private val host: Activity) {
    fun a(perms: List<String>) = EasyPermissions.somePermissionPermanentlyDenied(host, perms)

    companion object {
        fun a(host: Activity) = e(host)
    }
}
