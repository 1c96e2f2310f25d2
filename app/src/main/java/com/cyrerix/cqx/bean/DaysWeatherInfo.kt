/*
 * Holds a multi-day weather result for one city, with city and update fields plus a list of
 * per-day Datum entries; every property defaults to null, so any subset can be built.
 */
package com.cyrerix.cqx.bean

data class DaysWeatherInfo(
    val cityid: String? = null,
    val updateTime: String? = null,
    val city: String? = null,
    val cityEn: String? = null,
    val country: String? = null,
    val countryEn: String? = null,
    val data: List<Datum>? = null
) {
    /**
     * One element of data; air and humidity are Long, but tem1, tem2 and tem are strings, so
     * numeric use needs parsing.
     */
    data class Datum(
        val day: String? = null,
        val date: String? = null,
        val week: String? = null,
        val wea: String? = null,
        val weaImg: String? = null,
        val air: Long? = null,
        val humidity: Long? = null,
        val air_level: String? = null,
        val airTips: String? = null,
        val tem1: String? = null,
        val tem2: String? = null,
        val tem: String? = null,
        val win_speed: String? = null
    )

}
