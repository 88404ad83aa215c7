/*
 * The button and the link both call openDashboard, and up navigation just finishes the activity.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.cyronia.mileiq.R

/**
 * Tells the user that custom reports are made on the web dashboard: its button and its link
 * open the dashboard's report page.
 */
class CustomReportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_report)
        setUpToolbar(findViewById<Toolbar>(R.id.custom_report_toolbar))

        findViewById<View>(R.id.custom_report_dashboard_button).setOnClickListener { openDashboard() }
        findViewById<View>(R.id.custom_report_dashboard_link).setOnClickListener { openDashboard() }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishing returns to the previous screen, and returning true marks up navigation as
        // handled.
        finish()
        return true
    }

    private fun openDashboard() {
        // Opens the dashboard page "report" under the dashboard title, with "CustomReport" as the
        // name argument, the slot ActivityLauncher fills with the tour name.
        startActivity(WebViewActivity.createIntent(this, "report", R.string.web_dashboard_title, "CustomReport"))
    }
}
