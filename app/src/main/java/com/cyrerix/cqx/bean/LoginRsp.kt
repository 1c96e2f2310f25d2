/*
 * Groups status, msg, token, sim_num and grades; any field not passed stays null.
 */
package com.cyrerix.cqx.bean

data class LoginRsp(
    val status: Int? = null,
    val msg: String? = null,
    val token: String? = null,
    val sim_num: String? = null,
    val grades: Long? = null,

    )
