package com.cyrerix.cqx.app

import mvp.Session

/**
 * The Kotlin screens' app-wide state. It is not the Application (RccApplication is), so it keeps its state in statics
 * and in the session the Java client stores.
 */
class CQXApp {
    companion object {
        @Volatile
        private var mainActive = false

        @JvmStatic
        fun isLoggedIn() = Session.token.isNotEmpty()

        /** Whether the main screen is open, so a push can be handed to it. */
        @JvmStatic
        fun setMainActive(active: Boolean) {
            mainActive = active
        }
    }
}
