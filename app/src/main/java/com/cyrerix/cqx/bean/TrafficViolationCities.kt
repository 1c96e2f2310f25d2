/*
 * Groups cities by province under one status value; each city has a name, a url, and three Boolean
 * flags, each paired with a Long number.
 */
package com.cyrerix.cqx.bean

data class TrafficViolationCities (

	val status : Long? = null,
	val list : List<ListElement>? = null
) {
	data class ListElement (

		val province : String? = null,
		val citys : List<City>? = null
	) {
		data class City (

			val city_name : String? = null,
			val engine : Boolean? = null,
			val engineno : Long? = null,
			val classa : Boolean? = null,
			val classno : Long? = null,
			val regist : Boolean? = null,
			val registno : Long? = null,
			val url : String? = null
		)
	}
}
