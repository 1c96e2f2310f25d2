package com.cyrerix.cqx.bean

/**
 * 描述： 研判结果
 */
class JudgmentEntity (var content :String, var imageId:Int){
}
