/*
 * Hosts the account migration screens in one container: the account screen first, then whichever
 * fragment a posted FragmentNavigationEvent names. Screens post these events on the UserManager
 * bus. The activity is registered only between onStart and onStop, so it receives events only
 * while it is started. On a back press, the fragment in the container gets the first chance when
 * it is a BackPressHandler. The activity also gives its fragments two dialog helpers and records a
 * view event tagged with the launch source.
 */
package com.cyronia.mileiq.migration

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.FragmentHostingActivityWithBackStack
import com.cyronia.mileiq.events.FragmentNavigationEvent
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.UserManager
import com.squareup.otto.Subscribe
import navigation.BackPressHandler

class AccountMigrationActivity : FragmentHostingActivityWithBackStack() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showing Account Migration Fragment
        showFragment(AccountMigrationFragment::class.java.name, false)
        // The source stays "Organic" when the intent or its "Source" extra is absent. createIntent
        // adds no extra, so launches through it are logged as Organic.
        var source = "Organic"
        if (intent?.getStringExtra("Source") != null) {
            source = intent.getStringExtra("Source")!!
        }
        timber.log.Timber.i("AccountMigrationActivity.onCreate is launched from the source %s", source)

        AnalyticsManager.getInstance().track("App Account Viewed", AnalyticsManager.createProperties("Source", source))
    }

    /**
     * The bus registration follows the started state, so the navigation posted by the screens
     * reaches the activity while it is visible.
     */
    override fun onStart() {
        super.onStart()
        UserManager.getBus().register(this)
    }

    override fun onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart, so each
        // unregister matches a register made earlier in the same start/stop cycle.
        UserManager.getBus().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onEvent(fragmentNavigationEvent: FragmentNavigationEvent) {
        // The event supplies both the fragment class name and its arguments, and the screen is
        // shown with true.
        showFragment(fragmentNavigationEvent.fragmentName, fragmentNavigationEvent.fragmentArgs, true)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        Utilities.hideForcedKeyboard(this)
    }

    override fun onBackPressed() {
        val backPressHandler = supportFragmentManager.findFragmentById(R.id.container)
        // Only a BackPressHandler fragment in the container can consume the press, by returning
        // true. Any other fragment, or an empty container, falls through to the default back
        // handling.
        if (backPressHandler is BackPressHandler && backPressHandler.onBackPressed()) return

        super.onBackPressed()
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.activity_common
    }

    @IdRes
    override fun getContainerResId(): Int {
        return R.id.container
    }

    /** A titled message with the two given buttons; each listener may be null. */
    fun showAlertDialog(@StringRes titleRes: Int, @StringRes messageRes: Int, @StringRes positiveRes: Int, @StringRes negativeRes: Int,
                        positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(positiveRes, positiveListener)
            .setNegativeButton(negativeRes, negativeListener)
            .show()
    }

    /** A dialog holding the given view, with the two given buttons; the listener gets the press. */
    fun showCustomDialog(view: View, @StringRes positiveRes: Int, @StringRes negativeRes: Int,
                         listener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(positiveRes, listener)
            .setNegativeButton(negativeRes, negativeListener)
            .show()
    }

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            // The intent carries no "Source" extra.
            return Intent(context, AccountMigrationActivity::class.java)
        }
    }
}
