package com.cyrerix.cqx.bean

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab of a CommonTabLayout: its title and the icons for the selected and unselected state. */
class TabEntity(private val title: String, private val selectedIcon: Int, private val unselectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle() = title
    override fun getTabSelectedIcon() = selectedIcon
    override fun getTabUnselectedIcon() = unselectedIcon
}
