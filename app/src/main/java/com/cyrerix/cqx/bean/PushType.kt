/*
 * Lists four push types, each built with its own integer.
 */
package com.cyrerix.cqx.bean

enum class PushType(value: Int) {
    HUAWEI(2),
    OPPO(5),
    MIUI(1),
    VIVO(6)

}
