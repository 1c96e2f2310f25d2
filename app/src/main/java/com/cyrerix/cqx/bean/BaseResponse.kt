/*
 * Wraps a server status and message; isOk is true only for status 1.
 */
package com.cyrerix.cqx.bean

data class BaseResponse(
    val status: Int,
    val msg: String?
) {
    fun isOk() = status == 1
}
