/*
 * Carries a status, msg and id, each defaulting to null when omitted.
 */
package com.cyrerix.cqx.bean

data class HidePlan(
    val status: Int?= null,
    val msg:String?= null,
    val id:Long?= null,
)
