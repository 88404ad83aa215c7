/*
 * Shows the automatic-reports settings screen, driven by AutoReportViewModel. onCreate fills the
 * two texts once through updateUi. It then starts two collectors that run only while the screen is
 * at least STARTED. One keeps the switch in line with the view model's state. The other turns
 * loading, error and cleared events into a progress dialog or an error alert. Switch clicks go
 * back to the view model, which feeds both flows.
 */
package com.cyronia.mileiq.settings

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.SwitchToolbarBinding
import kotlinx.coroutines.launch
import extensions.hide

@AndroidEntryPoint
class AutoReportActivity : Hilt_AutoReportActivity() {

    private lateinit var binding: SwitchToolbarBinding

    private var progressDialog: ProgressDialog? = null

    private val viewModel : AutoReportViewModel by viewModels()

    /**
     * Picks the texts from subscription eligibility and team role. For example, an ineligible
     * driver who is not an admin sees the admin first text. When an admin email is known, that
     * driver also sees a second text naming it; otherwise the second text keeps whatever the
     * layout set.
     */
    private fun updateUi() {
        if (viewModel.isSubscriptionEligible()) {
            if (viewModel.isTeamsAdmin() && !viewModel.isTeamsDriver()) {
                binding.firstText.text = getString(R.string.auto_report_first_text_admin)
                binding.secondText.text = getString(R.string.auto_report_second_text_admin)
            } else {
                binding.firstText.text = getString(R.string.auto_report_first_text)
                binding.secondText.hide()
            }
        } else {
            if (viewModel.isTeamsDriver() && !viewModel.isTeamsAdmin()) {
                binding.firstText.text = getString(R.string.auto_report_first_text_admin)
                viewModel.getTeamAdminEmail()?.let {
                    binding.secondText.text = getString(R.string.auto_report_second_text_no_sub_driver, it)
                }
            } else {
                binding.firstText.text = getString(R.string.auto_report_first_text_admin)
                binding.secondText.text = getString(R.string.auto_report_second_text_no_sub)
            }
        }

        // Enabled only for eligible drivers; each state emission below later reassigns isEnabled
        // from state.available.
        binding.switchView.isEnabled = viewModel.getCanEnable() && viewModel.isTeamsDriver()
        binding.switchView.setOnClickListener {
            // This is read after the click has flipped the switch, so it is the newly requested
            // value.
            val checked = (it as androidx.appcompat.widget.SwitchCompat).isChecked
            viewModel.toggleAutoReports(this, checked)
        }
    }

    private fun showError(error: String) {
        dismissProgress()
        // Sets the switch from eligibility alone.
        binding.switchView.isEnabled = viewModel.getCanEnable()
        if (Utilities.isActivityAlive(this)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(error)
                .setPositiveButton(R.string.ok) { _, _ -> }
                .show()
        }
    }

    fun dismissProgress() {
        // While the activity is not alive, nothing is dismissed and the reference is kept.
        if (progressDialog != null && Utilities.isActivityAlive(this)) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    fun showProgress() {
        if (Utilities.isActivityAlive(this)) {
            // Skips creating a second dialog while one is already showing; the dialog is
            // indeterminate.
            if (progressDialog?.isShowing != true) {
                progressDialog =
                    ProgressDialog.show(this, getString(R.string.progress), getString(R.string.auto_report_loading), true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SwitchToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        updateUi()

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, and the StateFlow hands over
            // its current value on each restart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.switchView.isEnabled = state.available
                    // An unavailable feature is always shown as switched off
                    binding.switchView.isChecked = if (state.available) state.enabled else false

                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null event, set when a request finishes or is cancelled, falls to the else
                // branch and closes the progress dialog.
                viewModel.event.collect { e ->
                    when(e) {
                        is AutoReportViewModel.UiEvent.ShowErrorEvent -> {
                            showError(getString(R.string.auto_report_error))
                        }

                        is AutoReportViewModel.UiEvent.ShowLoadingEvent -> {
                            showProgress()
                        }
                        else -> {
                            dismissProgress()
                        }
                    }
                }
            }
        }
    }
}
