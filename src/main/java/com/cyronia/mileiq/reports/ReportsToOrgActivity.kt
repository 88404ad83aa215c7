/*
 * Hosts the reports screens in a single fragment container, with navigation driven by the view
 * model's destination stream. onCreate inflates the layout and sets up the status bar. It then
 * collects destinations while the activity is started: the initial destination shows the months
 * list, a month destination shows that month's drives, and a back destination pops or finishes.
 * Back and Up do not navigate directly but send a back destination, so all navigation goes through
 * the same ordered stream.
 */
package com.cyronia.mileiq.reports

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.activity.viewModels
import app.ui.binding.FragmentContainerBinding2
import kotlinx.coroutines.launch

class ReportsToOrgActivity : Hilt_ReportsToOrgActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ReportsToOrgActivity::class.java)
        }
    }

    /**
     * Scoped to this activity and kept across configuration changes, so the InitialDestination
     * sent from its init is delivered only once.
     */
    private val viewModel by viewModels<ReportsViewModel>()

    private lateinit var binding: FragmentContainerBinding2

    /**
     * The threshold is 1 because replaceFragment adds even the first fragment to the back stack.
     * Example: after the list and then details, the count is 2, so back pops to the list. Back
     * again sees 1 and finishes instead of leaving an empty container.
     */
    private fun popBackOrFinish() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        // Every replacement is pushed onto the back stack under the fragment's class name.
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(binding.fragmentContainer.id, fragment)
            .addToBackStack(fragment.javaClass.canonicalName)
            .commit()
    }

    /**
     * Light-status-bar mode draws dark icons, so they stay visible once the bar's color is made
     * transparent.
     */
    fun applyTransparentStatusBar() {
        window?.run {
            WindowInsetsControllerCompat(this, decorView).let {
                it.isAppearanceLightStatusBars = true
            }
            statusBarColor = ContextCompat.getColor(this@ReportsToOrgActivity, android.R.color.transparent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentContainerBinding2.inflate(layoutInflater)
            .apply {
                setContentView(root)
            }
        applyTransparentStatusBar()

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts when it returns.
            // Destinations sent while it is stopped wait in the channel, where only the newest one
            // survives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.destinations.collect { destination ->
                    when {
                        destination == ReportsViewModel.ReportsDestination.InitialDestination -> replaceFragment(
                            fragment = MonthsListFragment.newInstance()
                        )

                        destination is ReportsViewModel.ReportsDestination.MonthDetailsDestination -> replaceFragment(
                            fragment = MonthReportDrivesListFragment.newInstance(
                                monthStats = destination.monthStats
                            )
                        )

                        destination is ReportsViewModel.ReportsDestination.BackPressedDestination -> popBackOrFinish()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Each press creates a new destination object stamped with the current time.
        viewModel.navigate(ReportsViewModel.ReportsDestination.BackPressedDestination(System.currentTimeMillis()))
    }

    override fun onSupportNavigateUp(): Boolean {
        viewModel.navigate(ReportsViewModel.ReportsDestination.BackPressedDestination(System.currentTimeMillis()))
        // Returning true reports Up as handled; the actual navigation happens later, through the
        // flow.
        return true
    }
}
