/*
 * Holds a status code plus text fields about a person, a vehicle and a device as one flat record,
 * with no behaviour beyond data-class equality and copying.
 */
package com.cyrerix.cqx.bean

/**
 * Only status and gender are Int; every other field, including dates and numbers, is a String
 * whose format nothing here checks, and all default to null.
 */
data class UserInfo(
	val status: Int? = null,
	val full_name: String? = null,
	val birthday: String? = null,
	val work_comp: String? = null,
	val jobs: String? = null,
	val mob_phone: String? = null,
	val email: String? = null,
	val fax: String? = null,
	val gender: Int? = null,
	val addr: String? = null,
	val post_code: String? = null,
	val id_card_num: String? = null,
	val brand_series: String? = null,
	val license: String? = null,
	val license_date: String? = null,
	val car_color: String? = null,
	val motor_num: String? = null,
	val car_body_num: String? = null,
	val car_output: String? = null,
	val imei: String? = null,
	val sim_num: String? = null,
	val device_password: String? = null,
	val device_serial_number: String? = null
)
