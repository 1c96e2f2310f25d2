/*
 * Holds a status and a list of trip records; every field is nullable, defaulting to null.
 */
package com.cyrerix.cqx.bean

data class Drives(
    val status: Int? = null,
    val lists: List<ListElement>? = null
) {
    /**
     * Coordinates are Double, while distance and average_oil are Float.
     */
    data class ListElement(
        val begin_x: Double? = null,
        val begin_y: Double? = null,
        val begin_date: String? = null,
        val end_x: Double? = null,
        val end_y: Double? = null,
        val end_date: String? = null,
        val distance: Float? = null,
        val average_oil: Float? = null,
        val create_date: String? = null
    )
}
