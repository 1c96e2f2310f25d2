/*
 * Mutable holder pairing two integer ids with a nullable name.
 */
package com.cyrerix.cqx.bean

class SelfHelpEntity(
    var titleId: Int,
    var iconId: Int,
    var srcName: String?
) {}
