package com.cyrerix.cqx.bean

/**
 * Every field is nullable and defaults to null, so an instance can hold any subset of values. Read
 * each field with a null check, status included. Mileage fields are Long while the time intervals
 * are Int.
 */
data class RemindService(

    val status : Int? = null,           //状态码
    //保养提醒
    val maintain_mileage_interval : Long? = null,   //保养公里数间隔
    val maintain_time_interval : Int? = null,       //保养时间间隔
    val last_maintain_mileage : Long? = null,       //记录的最近一次保养时公里数
    val last_maintain_date : String? = null,        //最近一次保养日期
    val cur_mileage : Long? = null,                 //当前公里数
    //保险提醒
    val insurance_end_date : String? = null,      //保险到期日期
    //年检提醒
    val last_yearly_inspection_date : String? = null, //上次年检日期
    //参与计算的数据
    val maintain_mileage_diff : Long? = null,           //上次保养后走的公里数
    val maintain_time_diff : Long? = null,                //上次保养后走的时间
    val insurance_diff : Long? = null,                    //保险到期时长
    val insurance_date : String? = null,                  //保险到期日
    val yearly_inspection_diff : Int? = null,           //年检到期时长
    val yearly_inspection_cycle : Int? = null           //年检周期
    )
