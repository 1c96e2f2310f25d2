package com.cyrerix.cqx.ui.activity

import manager.ActivityStack
import org.greenrobot.eventbus.EventBus

/** Leaving the app from the Kotlin screens. */
object AppManager {
    /** Drops what was kept for the open screens (sticky events). */
    fun onAppExit() {
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** Closes every open screen. */
    fun exit() {
        onAppExit()
        ActivityStack.activities?.forEach { it.finish() }
    }
}
