package h8

import pub.devrel.easypermissions.EasyPermissions

/** EasyPermissions' PermissionCallbacks under its obfuscated names: b = granted, a = denied. */
interface b_2 : EasyPermissions.PermissionCallbacks {
    fun b(requestCode: Int, perms: MutableList<String>)

    fun a(requestCode: Int, perms: MutableList<String>)

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = b(requestCode, perms)

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) = a(requestCode, perms)
}
