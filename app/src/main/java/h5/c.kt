package h5

import pub.devrel.easypermissions.EasyPermissions

/** The obfuscated EasyPermissions entry BaseActivity hands permission results to. */
object c {
    fun a(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, vararg receivers: Any) =
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, *receivers)
}
