/*
 * Hosts the app icon screen by launching AppIconFragment through the CommonActivity helper, with
 * no arguments.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import app.icon.AppIconFragment

class AppIconActivity : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        launchFragment(AppIconFragment::class.java.simpleName, AppIconFragment::class.java.canonicalName, null)

    }
}
