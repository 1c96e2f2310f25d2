/*
 * Holds three mutable, non-null text fields: a title, a value and a range.
 */
package com.cyrerix.cqx.bean

class RealDataEntity (
    var title:String, var value:String, var range:String
)
