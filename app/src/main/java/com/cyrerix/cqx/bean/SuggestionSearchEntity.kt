/*
 * Mutable pair of nullable strings, a key and an address.
 */
package com.cyrerix.cqx.bean

class SuggestionSearchEntity(

    var key :String?,
    var address :String?

) {
}
