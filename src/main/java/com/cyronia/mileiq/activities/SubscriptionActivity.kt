/*
 * Shows subscription details. Premium users get the subscription management fragment, and everyone
 * else gets the upgrade carousel; either receives the analytics source extra when present. While
 * started, the activity listens on the user event bus and refetches the user on each refresh
 * event. When launched for a new O365 subscription, back and up both reset the task to the drive
 * list instead of returning to the previous screen.
 */
package com.cyronia.mileiq.activities

import alldrives.SubscriptionFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import app.analytics2.UserManager
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.subscription.SubscriptionCarouselFragment
import com.squareup.otto.Subscribe
import events.UserRefreshEvent

class SubscriptionActivity : CommonActivity(), ActivityCallback {
    /**
     * Read once from the launch intent. It is cleared before returning to the drive list, so that
     * return happens only once.
     */
    private var isNewO365Subscription = false

    override fun onStart() {
        super.onStart()
        // Registered after super.onStart and unregistered before super.onStop, so refresh events
        // reach the activity only while it is started.
        UserManager.getEventBus().register(this)
    }

    override fun onStop() {
        UserManager.getEventBus().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onUserRefreshEvent(event: UserRefreshEvent?) {
        UserManager.getInstance().fetchUser(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = Bundle()
        val analyticsSource = intent.getStringExtra("EXTRA_ANALYTICS_SOURCE")
        if (intent.hasExtra("EXTRA_O365_NEW_SUBSCRIPTION")) {
            isNewO365Subscription = intent.getBooleanExtra("EXTRA_O365_NEW_SUBSCRIPTION", false)
        }
        if (analyticsSource != null) {
            args.putString("EXTRA_ANALYTICS_SOURCE", analyticsSource)
        }
        if (UserManager.isPremium(this)) {
            // The premium fragment is launched only if none is present under its tag, which avoids
            // a duplicate when the activity is recreated.
            if (supportFragmentManager.findFragmentByTag(SubscriptionFragment::class.java.simpleName) == null) {
                launchFragment(
                        SubscriptionFragment::class.java.simpleName,
                        SubscriptionFragment::class.java.canonicalName,
                        args)
            }
        } else {
            launchFragment(
                    SubscriptionCarouselFragment::class.java.simpleName,
                    SubscriptionCarouselFragment::class.java.canonicalName,
                    args)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (isNewO365Subscription) {
            returnToDriveList()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        if (isNewO365Subscription) {
            returnToDriveList()
        } else {
            super.onBackPressed()
        }
    }

    private fun returnToDriveList() {
        isNewO365Subscription = false
        val launcherIntent: Intent = MainDriveListActivity.createIntent(this)
        // Starting with NEW_TASK and CLEAR_TASK, then calling finish, leaves the drive list as the
        // only screen in the task.
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(launcherIntent)
        finish()
    }

    override fun onCallback() {
        // Opens the Google account subscriptions page in a browser when a fragment invokes
        // ActivityCallback.
        val uri = Uri.parse("https://myaccount.google.com/subscriptions")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    companion object {
    }
}
