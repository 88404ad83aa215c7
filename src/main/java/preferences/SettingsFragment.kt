/*
 * Shows the account settings screen on top of the Hilt base class, which injects it before its
 * view exists. onCreateView inflates the binding. onViewCreated wires the toolbar and rows, then
 * collects the view model's state while the view is at least STARTED. showState writes each state
 * into row subtitles and keeps it for the switch rows. A row tap either starts an activity
 * directly or goes through an open function that records an analytics event before starting.
 * Results of the activities started for a result go to the host activity, not this fragment.
 */
package preferences

import accountsettings.AccountSettingsState
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import app.report.EventParams
import app.ui.binding.AccountSettingsBinding2
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.AddUnifiedVehiclesActivity
import com.cyronia.mileiq.activities.MileageRatesActivity
import com.cyronia.mileiq.activities.NamedLocationActivity
import com.cyronia.mileiq.activities.NotificationsActivity
import com.cyronia.mileiq.activities.PauseActivity
import com.cyronia.mileiq.activities.PurposeActivity
import com.cyronia.mileiq.activities.PushNotificationsActivity
import com.cyronia.mileiq.activities.SubscriptionActivity
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.logout.AccountLogoutActivity
import com.cyronia.mileiq.settings.v2.AccountSettingsViewModel
import kotlinx.coroutines.launch
import logging.Logger2
import navigation.NavigationBarUpdateCallback

/**
 * The account settings screen the main screen opens when the new settings screen is enabled: the
 * rows of the older combined settings screen, each leading where the older one led.
 */
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Created on first access and scoped to this fragment, through the Hilt factory that the base
     * class supplies.
     */
    private val viewModel by viewModels<AccountSettingsViewModel>()

    /**
     * Set in onCreateView and cleared in onDestroyView, so it only holds the current view tree.
     */
    private var binding: AccountSettingsBinding2? = null

    // The shipped binding names its fields apart from the layout ids; the layout id of each row is
    // noted where it is used.
    private val screenBinding get() = binding ?: error("SettingsFragment binding is null")

    /** The last state shown; the switch rows flip its values. */
    private var state = AccountSettingsState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = AccountSettingsBinding2.inflate(inflater, container, false)
        return screenBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenBinding.toolbar.setTitle(R.string.title_account)
        (requireActivity() as AppCompatActivity).setSupportActionBar(screenBinding.toolbar)
        // Rows are wired before collection starts, so a tap before the first state arrives reads
        // the default AccountSettingsState.
        setupRows()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs from STARTED, is cancelled on stop and restarts on the next start;
            // tying it to the view lifecycle keeps it from outliving the binding.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.accountSettingsState.collect { showState(it) }
            }
        }
    }

    override fun onResume() {
        // On each resume, after the base call, a host that implements NavigationBarUpdateCallback
        // is asked to refresh its navigation bar; other hosts are skipped.
        super.onResume()
        (activity as? NavigationBarUpdateCallback)?.updateNavigationBar()
    }

    override fun onDestroyView() {
        // Cleared before super, so any later access through screenBinding throws its error instead
        // of touching a dead view.
        binding = null
        super.onDestroyView()
    }

    private fun setupRows() = with(screenBinding) {
        // The visibility flags are read once per view creation and are not refreshed when the
        // screen resumes.
        val settingsManager = SettingsManager.getInstance()
        vehicleItem.isVisible = settingsManager.areCommonRoutesEnabled() // frequentDrivesView
        reportItem.isVisible = settingsManager.shouldShowManageAlveTo(requireActivity()) // alveToView
        logoutItem.isVisible = settingsManager.shouldShowNotificationCentre(requireContext()) // pushNotificationsView
        notificationItem.isVisible = settingsManager.shouldShowMIQShare(requireActivity()) // sharedView

        // Activities started here use the fragment's startActivity; the open functions below start
        // them from the activity instead.
        privacyItem.setOnClickListeners { startActivity(Intent(requireActivity(), AccountLogoutActivity::class.java)) } // signedInView
        termsItem.setOnClickListeners { openSubscription() } // subscriptionView
        helpItem.setOnClickListeners { openAddVehicles() } // vehiclesView
        aboutItem.setOnClickListeners { viewModel.setAutoStartEnabled(!state.useMetrics) } // useMetricUnitsView
        emailItem.setOnClickListeners { openPause() } // torroRioView
        vehicleItem.setOnClickListeners { viewModel.setTorroRioEnabled(!state.useFrequentDrives) } // frequentDrivesView
        rateItem.setOnClickListeners { openWorkHours() } // workHoursView
        driveItem.setOnClickListeners { openMileageRates() } // mileageRatesView
        reportItem.setOnClickListeners { startActivity(Intent(requireActivity(), NamedLocationActivity::class.java)) } // alveToView
        profileItem.setOnClickListeners { openCustomPurposes() } // customPurposesView
        phoneItem.setOnClickListeners { startActivity(Intent(requireActivity(), NotificationsActivity::class.java)) } // emailCommunicationsView
        logoutItem.setOnClickListeners { startActivity(Intent(requireActivity(), PushNotificationsActivity::class.java)) } // pushNotificationsView
        notificationItem.setOnClickListeners { share() } // sharedView
    }

    private fun showState(newState: AccountSettingsState) = with(screenBinding) {
        // Stored first so the switch rows toggle against the newest values.
        state = newState
        privacyItem.setupSubTitleView(newState.firstName) // signedInView
        val vehicles = newState.numVehiclesRegistered
        // For example, 0 vehicles shows the vehicles_none string and 3 vehicles shows "3".
        helpItem.setupSubTitleView(if (vehicles != 0) vehicles.toString() else getString(R.string.vehicles_none)) // vehiclesView
        aboutItem.setupSubTitleView(
            getString(if (newState.useMetrics) R.string.settings_units_system_on_summary else R.string.settings_units_system_off_summary)
        ) // useMetricUnitsView
        feedbackItem.setupSubTitleView(newState.useAutoStart) // versionView
    }

    // The openings below start what the older settings screen's SettingsNavigator starts, with the
    // same events, extras and request codes.

    private fun openMileageRates() {
        val activity = requireActivity()
        // The event is tracked before the activity starts, so it is recorded even if the start
        // throws.
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-MileageRates", null)
        activity.startActivity(Intent(activity, MileageRatesActivity::class.java))
    }

    private fun openCustomPurposes() {
        val activity = requireActivity()
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-CustomPurposes", null)
        activity.startActivity(Intent(activity, PurposeActivity::class.java))
    }

    private fun openSubscription() {
        val activity = requireActivity()
        val intent = Intent(activity, SubscriptionActivity::class.java)
        intent.putExtra("EXTRA_ANALYTICS_SOURCE", "Account Settings")
        // Started from the activity with request code 7, so the result reaches the activity's
        // onActivityResult, not this fragment.
        activity.startActivityForResult(intent, 7)
    }

    private fun openPause() {
        val activity = requireActivity()
        AnalyticsCoreManager.getInstance().trackMixpanel("app_trackingMonitor", EventParams.create("Source", "Account Settings"))
        activity.startActivityForResult(Intent(activity, PauseActivity::class.java), 6)
    }

    private fun openAddVehicles() {
        val activity = requireActivity()
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-Vehicles", null)
        val intent = Intent(activity, AddUnifiedVehiclesActivity::class.java)
        // The source extra here is the Int 1, while openWorkHours puts a String under the same
        // key.
        intent.putExtra("source", 1)
        activity.startActivityForResult(intent, 5)
    }

    private fun openWorkHours() {
        val activity = requireActivity()
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-WorkHours", null)
        val workHoursIntent = Utilities.createWorkHoursIntent(activity)
        workHoursIntent.putExtra("source", "Account Settings")
        // Request code 3; as with the other codes here, its result goes to the host activity.
        activity.startActivityForResult(workHoursIntent, 3)
    }

    private fun share() {
        // The share click is recorded before the chooser opens, whether or not sharing then
        // succeeds.
        AnalyticsCoreManager.getInstance().trackMixpanel(
            "MIQShareClick",
            AnalyticsCoreManager.jsonOfString("srcPlatform", "Android")
        )
        val shareIntent = Utilities.createShareIntent(requireActivity())
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.share_mobile_data_share_error_message, Toast.LENGTH_SHORT).show()
            Logger2.logError("SettingsFragment.share Could not find app to complete share action")
        }
    }
}
