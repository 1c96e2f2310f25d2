/*
 * Carries one immutable set of vehicle readings, such as engine load, speed, voltages, mileage and
 * fault counts, with no behaviour of its own.
 */
package com.cyrerix.cqx.bean

/**
 * Every property is nullable and defaults to null, so any subset may be supplied. Most readings
 * are Strings, while counts, revs and mileages are Longs. As a data class it gets value equality
 * and copy.
 */
data class ObdInfo(
    val status: Int? = null,
    val engine_load: String? = null,
    val engine_water_temperature: String? = null,
    val short_revision: String? = null,
    val long_revision: String? = null,
    val intake_manifold_pressure: String? = null,
    val engine_revs: Long? = null,
    val speed: String? = null,
    val fire_angle: String? = null,
    val air_temperature: String? = null,
    val air_traffic: String? = null,
    val throttle_valve_location: String? = null,
    val light_error_mileage: Long? = null,
    val burns_input: String? = null,
    val atmospheric_pressure: String? = null,
    val control_model_voltage: String? = null,
    val moment_oil: String? = null,
    val horsepower: String? = null,
    val cur_mileage: Long? = null,
    val average_oil: String? = null,
    val battery_voltage: String? = null,
    val error_num: Long? = null,
    val error_code: String? = null,
    val max_speed: String? = null,
    val average_speed: String? = null,
    val urgent_acc_num: Long? = null,
    val urgent_brake_num: Long? = null,
    val date_idle: Long? = null,
    val brake_num: Long? = null,
    val tire_pressure: String? = null,
    val oil: Long? = null,
    val total_oil: String? = null,
    val count_oil: String? = null,


)
