/*
 * Carries a push token together with a push provider type and a user type.
 */
package com.cyrerix.cqx.bean

class AppPushEntity(
        val pushToken:String,
        val pushType:Int,//推送服务商
        val userType:Int
)
