/*
 * Exposes the tab layout library's CustomTabEntity as TabItem.
 */
package tab

typealias TabItem = com.flyco.tablayout.listener.CustomTabEntity
