/*
 * Holds a status and an optional list of news entries; every field may be null.
 */
package com.cyrerix.cqx.bean

data class RccNews(
    val status: Long? = null,
    val lists: List<ListElement>? = null
) {
    data class ListElement(
        val id: Long? = null,
        val title: String? = null,
        val summary: String? = null,
        val thumb_url: String? = null,
        val publish_date: String? = null
    )
}
