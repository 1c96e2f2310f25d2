package h5

typealias PermissionHelper = helper.PermissionHelper
