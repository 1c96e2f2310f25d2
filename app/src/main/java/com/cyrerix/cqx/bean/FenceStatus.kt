/*
 * Pairs a status code with a defense_status value, both nullable.
 */
package com.cyrerix.cqx.bean

data class FenceStatus(
    val status:Int? = null,
    val defense_status:Int? = null
){
    override fun toString()="FenceStatus(status=$status, defense_status=$defense_status)"
}
