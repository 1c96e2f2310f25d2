/*
 * Mutable holder of nullable title, content and phone, all required by its constructor.
 */
package com.cyrerix.cqx.bean

class EmergencyHelpEntity(
    var title: String?,
    var content: String?,
    var phone: String?
)
