/*
 * Starts the live chat screen from the given activity, and does nothing when the activity is null.
 */
package com.cyronia.mileiq.support

import android.app.Activity
import com.cyronia.mileiq.activities.CXLiveChatActivity

/**
 * Puts the user in touch with support: opens the live chat screen.
 */
class ContactSupport {
    fun launch(activity: Activity?) {
        activity?.startActivity(CXLiveChatActivity.createIntent(activity))
    }
}
