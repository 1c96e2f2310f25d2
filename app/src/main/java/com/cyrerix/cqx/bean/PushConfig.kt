/*
 * Holds a nullable status code and a push configuration string, both defaulting to null.
 */
package com.cyrerix.cqx.bean

data class PushConfig(val status: Int? = null, val push_config: String? = null)
