/*
 * Fills two subscription buttons with prices read from SettingsManager and makes each button open
 * its plan's page through Utilities.openUrl.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import app.analytics2.SettingsManager
import app.util.Utilities2
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.SubscriptionButton
import com.cyronia.mileiq.facility.Utilities

/**
 * Subscribing through an Office 365 plan: the personal and the home plan, each bought on its web
 * page.
 */
class SubscribeWithOffice365Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_office365)
        val settings = SettingsManager.getInstance()
        findViewById<SubscriptionButton>(R.id.authButton).apply {
            // Rates are read only when the screen is created, so a rate change while it is open is
            // not shown.
            setPriceText(getString(R.string.subscribe_personal_price, settings.officePremiumPersonalAnnualRate))
            // Inside apply, context is the button's own context, used only to build the plan URL.
            setOnClickListener { Utilities.openUrl(this@SubscribeWithOffice365Activity, Utilities2.getPersonalPlanUrl(context)) }
        }
        findViewById<SubscriptionButton>(R.id.enterpriseButton).apply {
            // Uses the same price format string as the personal plan, filled with the home plan's
            // rate.
            setPriceText(getString(R.string.subscribe_personal_price, settings.officePremiumHomeAnnualRate))
            setOnClickListener { Utilities.openUrl(this@SubscribeWithOffice365Activity, Utilities2.getHomePlanUrl(context)) }
        }
    }
}
