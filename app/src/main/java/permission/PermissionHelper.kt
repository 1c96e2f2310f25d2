/*
 * Exposes helper.PermissionHelper under the permission package name.
 */
package permission

typealias PermissionHelper = helper.PermissionHelper
