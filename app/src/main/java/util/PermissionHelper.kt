/*
 * Exposes helper.PermissionHelper under the util package name.
 */
package util

typealias PermissionHelper = helper.PermissionHelper
