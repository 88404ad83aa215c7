package com.cyronia.mileiq.migration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.FragmentHostingActivityWithBackStack
import com.cyronia.mileiq.events.FragmentNavigationEvent
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.j.BackPressHandler
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.squareup.otto.Subscribe

/**
 * Hosts the account migration screens; the first fragment is shown without back stack, later ones
 * arrive through FragmentNavigationEvent and are added with back stack.
 */
class AccountMigrationActivity : FragmentHostingActivityWithBackStack() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showing Account Migration Fragment
        showFragment(AccountMigrationFragment::class.java.name, false)
        // Without a "Source" extra the launch is reported as "Organic", so the analytics property
        // is never null.
        var source = "Organic"
        if (intent?.getStringExtra("Source") != null) {
            source = intent.getStringExtra("Source")!!
        }
        timber.log.Timber.c("AccountMigrationActivity.onCreate is launched from the source %s", source)

        AnalyticsManager.getInstance().track("App Account Viewed", AnalyticsManager.createProperties("Source", source))
    }

    /**
     * Receives navigation posted on the UserManager bus, for example by the account migration
     * buttons; the fragment name is passed through unchanged.
     */
    @Subscribe
    fun onEvent(fragmentNavigationEvent: FragmentNavigationEvent) {
        showFragment(fragmentNavigationEvent.fragmentName, fragmentNavigationEvent.fragmentArgs, true)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        Utilities.onUserLeave(this)
    }

    /**
     * A fragment in the container that implements BackPressHandler and returns true consumes the
     * press; otherwise the default back behaviour runs.
     */
    override fun onBackPressed() {
        val backPressHandler = supportFragmentManager.findFragmentById(R.id.container)
        if (backPressHandler is BackPressHandler && backPressHandler.handleBackPressed()) return

        super.onBackPressed()
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.activity_common
    }

    @IdRes
    override fun getContainerViewId(): Int {
        return R.id.container
    }

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountMigrationActivity::class.java)
        }
    }
}
