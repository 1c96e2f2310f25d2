/*
 * Holds an error reply: a status code and a list of code-and-message entries, with each field left
 * null when absent.
 */
package com.cyrerix.cqx.bean

data class ErrorInfo(
    val status : Int? = null,
    val errList : List<ErrList>? = null
){
    override fun toString() = "ErrorInfo(status=$status, errList=$errList)"

    data class ErrList(
        val error_code : Int? = null,
        val error_info : String? = null
    ){
        override fun toString() = "ErrList(error_code=$error_code, error_info=$error_info)"
    }
}
