/*
 * Shows the early-upgrade offer during onboarding. onCreate records the showing in analytics and
 * in a preference flag, then launches the upgrade fragment. shouldShowUpgrade reads that flag, so
 * the offer appears at most once per stored preference.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.os.Bundle
import app.analytics2.AnalyticsCoreManager
import app.analytics2.UserManager
import app.prefs.PreferenceStore
import app.report.LaunchDarklyManager
import com.cyronia.mileiq.subscription.OldSubscriptionEarlyUpgradeFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SubscriptionEarlyUpgradeActivity : Hilt_SubscriptionEarlyUpgradeActivity() {

    @Inject
    internal lateinit var upgradeTracker: LaunchDarklyManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val json = AnalyticsCoreManager.jsonOfString("Onboard Upgrade Shown", "YES")

        AnalyticsCoreManager.getInstance().sendMixpanelPeopleEvent(this, json)

        PreferenceStore.putBoolean(applicationContext, "PREFS_EARLY_UPGRADE_SHOWN", true, true)
        launchFragment(OldSubscriptionEarlyUpgradeFragment::class.java.simpleName, OldSubscriptionEarlyUpgradeFragment::class.java.canonicalName, Bundle())
    }

    companion object UpgradeChecker {

        fun shouldShowUpgrade(context: Context): Boolean {
            val upgradeSeen = PreferenceStore.getBoolean2(context, "PREFS_EARLY_UPGRADE_SHOWN", false)
            // The offer is shown only if it was never shown before and the user's isPremium value
            // is not 1.
            return !upgradeSeen && UserManager.getInstance().isPremium != 1
        }
    }
}
