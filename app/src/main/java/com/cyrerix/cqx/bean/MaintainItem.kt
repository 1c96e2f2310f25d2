/*
 * One named entry with a Double price; both fields default to null.
 */
package com.cyrerix.cqx.bean

data class MaintainItem(
    val name: String? = null,
    val price: Double? = null
)
