/*
 * Holds one alert entry's title and icon ids, bit index, type and status, which defaults to true.
 */
package com.cyrerix.cqx.bean

class AlertItemEntity(
        var titleId: Int,
        var iconId: Int,
        var offEnable: Boolean,
        var bitIndex: Int,
        var type: Int,
        var status: Boolean = true
)
