/*
 * Puts the drive settings host fragment in the activity and lets the fragment ask for the up arrow
 * through NavigationBarUpdateCallback.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import com.cyronia.mileiq.settings.DriveSettingsHostFragment
import navigation.NavigationBarUpdateCallback

/**
 * The drive detection settings (on/off, pause until, resume automatically) opened from the
 * settings screen, under the host fragment's toolbar with an up arrow that closes the screen.
 */
class PauseActivity : CommonActivity(), NavigationBarUpdateCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchFragment(DriveSettingsHostFragment::class.java.simpleName, DriveSettingsHostFragment::class.java.canonicalName, null)
    }

    override fun updateNavigationBar() {
        // The safe call skips this when the activity has no support action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up closes the whole activity rather than going back within the fragment, and returning
        // true marks it handled.
        finish()
        return true
    }
}
