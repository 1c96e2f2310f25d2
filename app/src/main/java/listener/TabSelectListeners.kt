/*
 * Passes tab selections from the tab layout to the screen that owns the tabs. Each listener
 * handles only a selection, and reselecting a tab does nothing.
 */
package listener

import android.app.Activity
import com.cyrerix.cqx.ui.activity.AroundSearchActivity
import com.cyrerix.cqx.ui.activity.MyCarActivity
import com.cyrerix.cqx.ui.activity.RealStatusActivity
import com.cyrerix.cqx.ui.activity.SafeGuardActivity
import com.flyco.tablayout.listener.OnTabSelectListener

/** A tab switches MyCar's page, or searches around for the tab's kind of place. */
class TabSelectListener(private val activity: Activity) : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        // Chooses by the activity's runtime type, and any other activity ignores the selection. In
        // AroundSearchActivity, mTabTitles holds string resource ids, and getString turns the
        // chosen one into the search keyword.
        when (activity) {
            is MyCarActivity -> activity.showTab(position)
            is AroundSearchActivity -> activity.searchNearbyByKeyword(activity.getString(activity.mTabTitles[position]))
        }
    }

    override fun onTabReselect(position: Int) {}
}

class TabSelectListener3(private val activity: RealStatusActivity) : OnTabSelectListener {
    /**
     * Selection changes RealStatusActivity's page directly.
     */
    override fun onTabSelect(position: Int) = activity.showTab(position)

    override fun onTabReselect(position: Int) {}
}

class TabSelectListener4(private val activity: SafeGuardActivity) : OnTabSelectListener {
    /**
     * Calls SafeGuardActivity's static function with the activity, not a method on the instance.
     */
    override fun onTabSelect(position: Int) = SafeGuardActivity.switchTabFor(activity, position)

    override fun onTabReselect(position: Int) {}
}
