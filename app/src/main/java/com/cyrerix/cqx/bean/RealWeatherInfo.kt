/*
 * Carries one city's weather report as nullable text fields covering date, conditions,
 * temperature, wind and air quality, plus an optional nested alarm. Every field defaults to null,
 * so an instance can be built with any subset of them.
 */
package com.cyrerix.cqx.bean

/**
 * 天气情况对象
 */
data class RealWeatherInfo(
    val cityid:String? = null,
    val date:String? = null,//日期
    val week:String? = null,
    val updateTime:String? = null,//更新时间
    val city:String? = null,//城市名字
    val cityEn:String? = null,
    val country:String? = null,
    val countryEn:String? = null,
    val wea:String? = null,//天气
    val weaImg:String? = null,//天气图片
    val tem:String? = null,//温度
    val tem1:String? = null,
    val tem2:String? = null,
    val win:String? = null,//风向
    val winSpeed:String? = null,
    val winMeter:String? = null,
    val humidity:String? = null,//湿度
    val visibility:String? = null,//能见度
    val pressure:String? = null,
    val air:String? = null,//空气质量
    val airPm25:String? = null,//PM2.5
    val airLevel: String? = null,//AQI等级
    val airTips: String? = null,//空气描述
    val alarm: Alarm? = null){
        /**
         * Describes a weather alarm by type, level and content text. Each field is nullable, and
         * the enclosing report's alarm defaults to null.
         */
        data class Alarm(
            val alarmType: String? = null,
            val alarmLevel: String? = null,
            val alarmContent: String? = null
        )
}
