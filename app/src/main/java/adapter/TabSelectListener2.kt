/*
 * Passes each tab selection to MainActivity.showTab with the tab's position; reselecting a tab
 * does nothing.
 */
package adapter

import com.cyrerix.cqx.ui.activity.MainActivity
import com.flyco.tablayout.listener.OnTabSelectListener

class TabSelectListener2(private val activity: MainActivity) : OnTabSelectListener {
    override fun onTabSelect(position: Int) = activity.showTab(position)

    override fun onTabReselect(position: Int) {}
}
