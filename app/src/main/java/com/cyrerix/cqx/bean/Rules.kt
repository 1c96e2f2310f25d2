/*
 * Wraps a status and an optional entry list; every field defaults to null.
 */
package com.cyrerix.cqx.bean

/**
 *违章查询规则
 */

data class Rules(

    val status : Long?= null,
    val lists : List<ListElement>? = null
){
    /**
     * All six entry values are nullable strings.
     */
    data class ListElement (
        val date : String?= null,
        val area : String?= null,
        val act : String?= null,
        val code : String?= null,
        val fen : String?= null,
        val money : String?= null
    )
}
