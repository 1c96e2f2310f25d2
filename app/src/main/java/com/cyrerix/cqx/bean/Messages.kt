/*
 * Wraps a status and an optional list of nested MsgList entries.
 */
package com.cyrerix.cqx.bean

data class Messages(
    val status: Int? = null,
    val msg_list: List<MsgList>? = null
) {
    /**
     * Each entry keeps sent_date as plain String text; every field may be null.
     */
    data class MsgList(
        val id: Long? = null,
        val title: String? = null,
        val content: String? = null,
        val signature: String? = null,
        val sent_date: String? = null,
        val type: Long? = null,
    )
}
