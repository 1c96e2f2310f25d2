/*
 * Holds a nullable status and point; both stay null unless supplied.
 */
package com.cyrerix.cqx.bean

data class Healthy(
    val status: Int? = null,
    val point: Int? = null,
)
