/*
 * Holds one point with its status and last_gps_info_date, using the same field types as a
 * GpsHistory point.
 */
package com.cyrerix.cqx.bean

data class GpsTrack(
    val status:Long?=null,
    val last_gps_info_date: String? = null,
    val x:Double? = null,
    val y:Double? = null,
    val speed:Float? = null,
    val direction:Float? = null
) {
    override fun toString(): String {
        return "GpsTrack(status=$status, last_gps_info_date=$last_gps_info_date, x=$x, y=$y, speed=$speed, direction=$direction)"
    }

}
