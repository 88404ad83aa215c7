/*
 * run starts a new SupportManager with the activity, which may be null; a non-null error in the
 * callback is logged as non-fatal, and success does nothing further.
 */
package com.cyronia.mileiq

import android.app.Activity
import app.support.SupportManager
import app.util.AppLog

/**
 * Run as the help screen is created: opens the support session that the help center, its
 * articles and the user's requests go through.
 */
class StartupHook {
    fun run(activity: Activity?) {
        SupportManager().initialize(activity) { error ->
            if (error != null) AppLog.logNonFatalException("StartupHook: support session failed", error)
        }
    }
}
