package manager

import android.app.Activity

/** The open screens, oldest first: each BaseActivity adds itself in onCreate and leaves in onDestroy. */
object ActivityStack {
    val stack: MutableList<Activity>? = mutableListOf()

    /** A copy, so that screens may be finished while it is walked. */
    val activities: List<Activity>?
        get() = stack?.toList()
}
