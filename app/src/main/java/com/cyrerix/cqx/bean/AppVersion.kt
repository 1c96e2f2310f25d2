package com.cyrerix.cqx.bean

/**
 * Every field may be null, so check url and versionCode before use.
 */
data class AppVersion(
        val status: Int? = null,  //版本更新类型
        val versionCode: Long? = null, //版本号
        val versionName: String? = null, //版本名
        val desc: String? = null, //本次更新说明
        val url: String? = null //下载地址
)
