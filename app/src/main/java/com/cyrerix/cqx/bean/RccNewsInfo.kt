/*
 * Holds one article's status, header fields and a body_list of items, each with content, image_url
 * and sizes.
 */
package com.cyrerix.cqx.bean

data class RccNewsInfo(
    val status: Long? = null,
    val title: String? = null,
    val summary: String? = null,
    val publish_date: String? = null,
    val body_list: List<BodyList>? = null
) {
    data class BodyList(
        val content: String? = null,
        val image_url: String? = null,
        val sizes: String? = null
    )
}
