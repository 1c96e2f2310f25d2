package com.cyrerix.cqx.bean

/** The fuel used on one day of the month (index = day, value in litres). */
class OilUseEntity(val index: Int = 0, var value: Double = 0.0)
