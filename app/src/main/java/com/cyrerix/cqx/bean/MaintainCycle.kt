/*
 * Pairs a status with a MaintainItem list; either one may be null.
 */
package com.cyrerix.cqx.bean

data class MaintainCycle(
    val status: Long? = null,
    val maintain_items: List<MaintainItem>? = null
)
