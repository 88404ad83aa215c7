/*
 * Hosts the account screen. On creation it shows AccountFragment and tracks an "App Account
 * Viewed" Mixpanel event with the launch source, which is "Organic" when the intent has no
 * "Source" extra. A FragmentNavigationEvent from the Otto bus swaps in other fragments. Back
 * presses are offered to the current fragment first.
 */
package com.cyronia.mileiq.logout

import android.os.Bundle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import app.analytics2.AnalyticsCoreManager
import dagger.hilt.android.AndroidEntryPoint
import com.cyronia.mileiq.events.FragmentNavigationEvent
import com.squareup.otto.Subscribe
import timber.log.Timber
import navigation.BackPressHandler

@AndroidEntryPoint
class AccountLogoutActivity : Hilt_AccountLogoutActivity() {

    override fun getLayoutResId() = R.layout.activity_fragment_account_logout

    override fun getContainerResId() = R.id.container

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // The default back behaviour runs when there is no fragment, when it is not a
        // BackPressHandler, or when its handler returns false.
        if (fragment == null || !(fragment is BackPressHandler) || !fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first fragment is shown with false, while navigation events below pass true.
        showFragment(AccountFragment::class.java.name, false)

        val source = if(intent?.getStringExtra("Source") != null) {
            intent.getStringExtra("Source")!!
        }else{
            "Organic"
        }

        Timber.i("AccountMigrationActivity.onCreate is launched from the source %s", source)
        // mixpanel view screen track
        AnalyticsCoreManager.getInstance().trackMixpanel("App Account Viewed", AnalyticsCoreManager.jsonOfString("Source",source))
    }

    @Subscribe
    fun onEvent(fragmentNavigationEvent: FragmentNavigationEvent) {
        // Otto delivers each FragmentNavigationEvent here, and the named fragment is shown with
        // its arguments.
        showFragment(fragmentNavigationEvent.getFragmentName(), fragmentNavigationEvent.getArguments(), true)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // This forces the soft keyboard closed when the user leaves, for example by pressing Home.
        Utilities.hideForcedKeyboard(this)
    }

    companion object
}
