/*
 * Carries a status and a list of GPS points, each with a date string, x, y, speed and direction.
 */
package com.cyrerix.cqx.bean

data class GpsHistory(
    val status : Long? = null,
    val gpsList : List<GpsList>? = null
) {

    override fun toString(): String {
        return "GpsHistory(status=$status, gpsList=$gpsList)"
    }

    /**
     * Here speed and direction are Float, while x and y are Double.
     */
    data class GpsList(
        val gps_info_date: String? = null,
        val x: Double? = null,
        val y: Double? = null,
        val speed: Float? = null,
        val direction: Float? = null
    ) {
        override fun toString(): String {
            return "GpsList(gps_info_date=$gps_info_date, x=$x, y=$y, speed=$speed, direction=$direction)"
        }
    }

}
