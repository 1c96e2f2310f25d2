/*
 * Models a goods listing reply: a status, a message and a list of items, each with a price, two
 * URLs, and brand and category ids.
 */
package com.cyrerix.cqx.bean

data class GoodsTimeLine(
    val status: Long? = null,
    val msg: String? = null,
    val list: List<ListElement>? = null
) {
    override fun toString(): String {
        return "GoodsTimeLine(status=$status, msg=$msg, list=$list)"
    }

    /**
     * Every field defaults to null, so an item can be built from only the values present.
     */
    data class ListElement(
        val id: Long? = null,
        val title: String? = null,
        val price: Double? = null,
        val detail_url: String? = null,
        val thumb_url: String? = null,
        val goods_brand_id: Long? = null,
        val goods_category_id: Long? = null
    ) {
        override fun toString(): String {
            return "ListElement(id=$id, title=$title, price=$price, detail_url=$detail_url, thumb_url=$thumb_url, goods_brand_id=$goods_brand_id, goods_category_id=$goods_category_id)"
        }
    }
}
