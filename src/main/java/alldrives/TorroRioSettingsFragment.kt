/*
 * Builds a preference screen that pauses and resumes automatic drive detection, with an optional
 * timed auto-resume, a show-routes switch and troubleshooting links. Clicks on the detection
 * switch and the auto-resume checkbox go to onTorroRioUpdated and setAutoResumeEnabled. These
 * change the sync state, keep the resume time under PREF_AUTO_RESUME_DETECTION_TIME, schedule or
 * cancel the alarm and toggle the boot receiver. A successful sync change is posted as a
 * TrackingChangedEvent, which trackingChanged receives only between onResume and onPause, while
 * the bus registration lasts, and answers by rebuilding row states and listeners. onStart takes a
 * snapshot of tracking state and stored resume time so that onStop sends pause analytics only when
 * either one moved, and the autoResumeTime field holds the time that the next schedule call will
 * use.
 */
package alldrives

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.analytics2.AnalyticsCoreManager
import app.analytics2.ApiClient2
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.analytics2.UserPreferences
import app.prefs.PreferenceStore
import app.support.SupportManager
import app.trip.prefs.DriveSyncManager
import app.util.AppLog
import app.util.NotificationHelper
import app.util.PermissionUtility
import app.util.Utilities2
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.DeviceSettingsCheckActivity
import com.cyronia.mileiq.drivesync.events.TrackingChangedEvent
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.receivers.AutoResumeAlarmReceiver
import com.cyronia.mileiq.service.receivers.MileIQBootReceiver
import com.cyronia.mileiq.settings.PauseSettingsPreference
import com.squareup.otto.Subscribe
import java.util.Calendar
import java.util.Date
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * PAUSE SETTINGS FRAGMENT
 *
 * Manages drive detection and tracking pause settings.
 *
 * KEY FEATURES:
 * - Drive detection toggle (resume/pause tracking)
 * - Auto-resume scheduling for morning resume
 * - Exact alarm permission handling (Android 12+)
 * - Pause usage analytics tracking
 * - Show routes feature toggle
 * - Support links integration
 *
 * TECHNICAL NOTES:
 * - Uses an event bus for tracking state changes
 * - Implements lifecycle-aware analytics tracking
 * - Handles Android 12+ exact alarm permissions
 *
 * ANALYTICS EVENTS TRACKED:
 * - "Pause Seen" - When user views pause settings
 * - "Pause Used" - When user manually pauses tracking
 * - "Pause Auto Resume Used" - When auto-resume is enabled
 * - "Show Routes Enabled" - Route visualization toggle
 */
class TorroRioSettingsFragment : PreferenceFragmentCompat() {

    /** Tracking state when fragment starts (for change detection) */
    private var trackingEnabledAtStart = false

    /** Auto-resume time when fragment starts (for change detection) */
    private var autoResumeTimeAtStart = 0L

    /** Current auto-resume timestamp (next morning by default) */
    private var autoResumeTime: Long = 0

    /**
     * Checks if pause settings have changed since fragment started.
     * Used to determine if analytics events should be sent.
     *
     * @return True if tracking state or auto-resume time changed
     */
    private fun hasStateChanged(): Boolean {
        val isTracking = DriveSyncManager.getInstance().isTracking(context)
        val autoResumeTime = PreferenceStore.getLong(
            context, "PREF_AUTO_RESUME_DETECTION_TIME", 0)
        // Compares live values with the onStart snapshot: tracking true at start and false now
        // returns true, and so does unchanged tracking whose stored resume time went from 0 to a
        // scheduled value or back to 0.
        return isTracking != trackingEnabledAtStart || autoResumeTime != autoResumeTimeAtStart
    }

    /**
     * Enables or disables auto-resume functionality.
     * Handles Android 12+ exact alarm permissions and schedules appropriate alarms.
     *
     * @param autoResume True to enable auto-resume, false to disable
     */
    private fun setAutoResumeEnabled(autoResume: Boolean) {
        // With no attached context the whole change is dropped, including the stored flag and the
        // row update.
        val ctx = context ?: return

        // Passing 0 makes scheduleAutoResume cancel rather than schedule, and the boot receiver is
        // switched off with it.
        if (!autoResume) {
            scheduleAutoResume(ctx, 0)
            MileIQBootReceiver.setBootReceiverEnabled(ctx, false)
        } else {
            // With exact-alarm access the alarm is set at once for the autoResumeTime field, which
            // holds whatever the last refresh or pause computed, and the boot receiver is enabled.
            if (PermissionUtility.canScheduleExactAlarms2(ctx)) {
                scheduleAutoResume(ctx, autoResumeTime)
                MileIQBootReceiver.setBootReceiverEnabled(ctx, true)
            } else {
                // store the auto-resume time before asking for the permission
                PreferenceStore.putLong(
                    ctx, "PREF_AUTO_RESUME_DETECTION_TIME", autoResumeTime)
                // No alarm is set on this path; the persisted time lets onResume, once the user
                // returns from system settings, schedule it if access was granted or zero it if
                // not.
                showExactAlarmPermissionDialog(ctx)
            }
        }
        // Written on every branch, so the flag reads true even while the alarm still waits on
        // permission.
        PreferenceStore.putBoolean(ctx, "auto_resume_enabled", autoResume)

        // Update the pause settings preference UI
        val pausePreference =
            findPreference<Preference>("prefs_drive_detection_pause_setting") as PauseSettingsPreference
        // The pause-time row is shown only while auto-resume is on; the key must map to a
        // PauseSettingsPreference on the loaded screen or the cast throws.
        pausePreference.setVisible(autoResume)
    }

    /**
     * Handles drive detection on/off state changes.
     * Updates tracking state and manages auto-resume scheduling.
     *
     * @param isOff True if user turned off drive detection
     */
    private fun onTorroRioUpdated(isOff: Boolean) {
        // The pause start time is stored only when detection is being turned off, never on resume.
        if (isOff) {
            // Record when user paused tracking
            PreferenceStore.putLong(
                context,
                "PREFS_DRIVE_TRACKING_PAUSE_START_TIME", Date().time)
        }

        // Clean up any existing auto-resume notification and alarm
        NotificationHelper.cancelAutoResumeNotification(context)
        // Pending notification and alarm are cleared in both directions; turning off schedules a
        // fresh alarm further down, turning on leaves none.
        AutoResumeAlarmReceiver.cancelAlarm(context)

        // The event is posted only when setSyncEnabled returns true; Otto delivers a post on the
        // calling thread before post returns, so while registered, trackingChanged has already
        // refreshed the rows when execution continues below.
        if (DriveSyncManager.getInstance().setSyncEnabled(requireActivity(), !isOff)) {
            UserManager.getEventBus().post(TrackingChangedEvent())
        }

        AppLog.logNonFatalMessage(
            "TorroRioSettingsFragment.onTorroRioUpdated " + !isOff
        )

        // Both auto-resume rows follow the off state: visible while detection is paused, hidden
        // while it runs.
        val autoResumePreference =
            findPreference<Preference>("prefs_drive_detection_automatically_resume") as CheckBoxPreference
        autoResumePreference.setVisible(isOff)

        val pausePreference =
            findPreference<Preference>("prefs_drive_detection_pause_setting") as PauseSettingsPreference
        pausePreference.setVisible(isOff)

        // Default behavior: if user turns off tracking, auto-resume comes on.
        // They have to explicitly turn off auto-resume.
        if (isOff) {
            // setChecked does not fire the click listener, so the default resume time is computed
            // and the alarm scheduled explicitly here, after any refresh done by trackingChanged.
            autoResumePreference.setChecked(true)
            setAutoResumeToNextMorning()
            // setAutoResumeToNextMorning always yields a positive time, so this call schedules
            // rather than cancels.
            scheduleAutoResume(context, autoResumeTime)

            // Clean up any pending auto-resume notifications
            NotificationHelper.cancelAutoResumeNotification(activity)
        }
    }

    /**
     * Reports pause usage analytics when user leaves the fragment.
     * Only sends events if tracking state actually changed during fragment lifecycle.
     */
    private fun reportPauseUsage() {
        // Runs only from onStop; opening and leaving the screen without changing anything sends no
        // event.
        if (hasStateChanged()) {
            AnalyticsCoreManager.trackDrivePauseState(
                activity, "Tracking View",
                DriveSyncManager.getInstance().isTracking(activity),
                "UI Action")

            // "Pause Used" is sent only when detection ends off; a resume still counts as a change
            // but sends only the state event.
            if (!DriveSyncManager.getInstance().isTracking(activity)) {
                ApiClient2.recordUserBehavior(activity, "Pause Used")
            }
            // Reads the field, not the stored value; it becomes positive once a pause or any
            // refresh with detection off has set it.
            if (autoResumeTime > 0) {
                ApiClient2.recordUserBehavior(activity, "Pause Auto Resume Used")
            }
        }
    }

    /**
     * Clears preference listeners when fragment is paused or tracking changes.
     */
    private fun clearPreferenceListeners() {
        // With the click listeners removed, clicks cannot reach onTorroRioUpdated or
        // setAutoResumeEnabled while paused or while trackingChanged rebuilds the rows;
        // bindPreferenceListeners puts them back.
        val torroRioSetting =
            findPreference<Preference>("prefs_drive_detection_on_off_setting") as SwitchPreference
        val autoResumeSetting =
            findPreference<Preference>("prefs_drive_detection_automatically_resume") as CheckBoxPreference

        torroRioSetting.setOnPreferenceClickListener(null)
        autoResumeSetting.setOnPreferenceClickListener(null)
    }

    /**
     * Shows dialog requesting permission for exact alarms (Android 12+).
     * Required for scheduling precise auto-resume times.
     *
     * @param ctx Context for showing the dialog
     */
    private fun showExactAlarmPermissionDialog(ctx: Context?) {
        // The dialog appears only when the host activity is alive and the device runs API 31 or
        // later; otherwise nothing is shown and the caller's stored time and flag stand as
        // written.
        if (Utilities.isActivityAlive(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlertDialog.Builder(ctx, R.style.mileiq_dialog_style)
                .setTitle(R.string.permission_exact_alarm_title)
                .setMessage(R.string.permission_exact_alarm_message)
                .setCancelable(true)
                .setPositiveButton(R.string.permission_exact_alarm_yes) { _, _: Int ->
                    val intent2 = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                    // Opens the system screen for exact-alarm access; returning from it triggers
                    // onResume, which rechecks the permission before the rows refresh.
                    startActivity(intent2)
                }
                .setNegativeButton(R.string.permission_exact_alarm_not_now, null)
                .show()
        }
    }

    /**
     * Sets the auto-resume time to 7 AM on the next day.
     * Default behavior when user pauses tracking.
     */
    private fun setAutoResumeToNextMorning() {
        // Calendar.getInstance uses the default time zone; the day is added before the hour is
        // set, so a call at 21:30 gives 07:00 the next day, and a call at 00:10 also gives 07:00
        // of the next day, about 31 hours away.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1) // Add 1 day
        calendar.set(Calendar.HOUR_OF_DAY, 7) // 7 AM
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Only the field changes; nothing is persisted or scheduled here.
        this.autoResumeTime = calendar.time.time // Set the member variable
    }

    /**
     * Sends analytics events for show routes toggle changes.
     *
     * @param enabled Whether show routes is being enabled
     * @param method Method of toggle ("User" or "Deep Link")
     */
    private fun sendShowRoutesToggleAnalytics(enabled: Boolean, method: String) {
        val properties = JSONObject()
        // If a put throws, the error is logged and the event is still sent with whatever
        // properties were added before it.
        try {
            properties.put("Enabled", if (enabled) 1 else 0)
            properties.put("Method", method)
        } catch (ex: JSONException) {
            Logger2.error(ex, "CombinedSettingsFragment.sendShowRoutesToggleAnalytics")
        }
        // trackMixpanel gets Enabled as 1 or 0 plus the Method; trackBrazeEvent gets only the int
        // flag under its own event name.
        AnalyticsCoreManager.getInstance().trackMixpanel("Show Routes Enabled", properties)
        AnalyticsCoreManager.getInstance().trackBrazeEvent(
            context, "ClientUI-TorroRio-ShowRoutes",
            AnalyticsCoreManager.getInstance().buildIntProperty(
                "Show Routes Enabled", if (enabled) 1 else 0)
        )
    }

    /**
     * Updates advanced settings visibility based on feature availability.
     * Removes advanced settings category if no features are available.
     */
    private fun updateAdvancedSettings() {
        // When the feature is unavailable the advanced category is removed from the screen, not
        // hidden, and nothing in this fragment adds it back.
        if (!isShowRoutesAvailable()) {
            val advancedSettingsCategory =
                findPreference<Preference>("prefs_category_advanced_settings") as PreferenceCategory
            val allCategories = preferenceScreen
            // preferenceScreen is set by addPreferencesFromResource in onCreatePreferences, which
            // runs before this method.
            if (allCategories != null) {
                allCategories.removePreference(advancedSettingsCategory)
            }
        } else {
            updateShowRoutesPreference()
        }
    }

    /**
     * Refreshes all preferences to reflect current state.
     * Called on preference creation, on resume and on tracking changes.
     */
    private fun refreshPreferences() {
        // Row values are set from current state first, then click listeners are bound;
        // trackingChanged clears the listeners and relies on this step to restore them.
        updatePreferenceStates()
        bindPreferenceListeners()
    }

    /**
     * Updates preference UI to reflect current tracking and auto-resume states.
     * Handles permission checks and validates auto-resume times.
     */
    private fun updatePreferenceStates() {
        // Every visibility and checked state below follows this one reading of the tracking state.
        val isTracking = DriveSyncManager.getInstance().isTracking(context)

        val torroRioPreference =
            findPreference<Preference>("prefs_drive_detection_on_off_setting") as SwitchPreference
        torroRioPreference.setChecked(isTracking)

        // The switch needs both full location permissions and the battery-optimization exemption;
        // this method only ever disables it and contains no path that enables it.
        val hasLocationPermissions = PermissionUtility.hasAllLocationPermissions(
            requireContext()) &&
                PermissionUtility.isIgnoringBatteryOptimizations(
                    requireContext(), "com.cyronia.mileiq")
        if (!hasLocationPermissions) {
            torroRioPreference.setEnabled(false)
        }

        val autoResumePreference =
            findPreference<Preference>("prefs_drive_detection_automatically_resume") as CheckBoxPreference
        val pausePreference =
            findPreference<Preference>("prefs_drive_detection_pause_setting") as PauseSettingsPreference

        // The checkbox is shown only while detection is paused.
        if (!isTracking) {
            autoResumePreference.setVisible(true)
            val lastScheduledTime = PreferenceStore.getLong(
                context, "PREF_AUTO_RESUME_DETECTION_TIME", 0)

            // If auto-resume time is still in the future, keep it active
            if (lastScheduledTime > Date().time) {
                autoResumeTime = lastScheduledTime
                autoResumePreference.setChecked(true)
                pausePreference.setVisible(true)
            } else {
                // Otherwise, reset to default (next morning) and turn it off
                setAutoResumeToNextMorning()
                autoResumePreference.setChecked(false)
                pausePreference.setVisible(false)
            }
        } else {
            // While tracking, both rows are hidden and autoResumeTime keeps its previous value.
            autoResumePreference.setVisible(false)
            pausePreference.setVisible(false)
        }
    }

    /**
     * Binds click listeners to preferences.
     * Sets up callbacks for drive detection and auto-resume preference changes.
     */
    private fun bindPreferenceListeners() {
        // Listener for the MAIN drive detection toggle
        val torroRioPreference =
            findPreference<Preference>("prefs_drive_detection_on_off_setting") as SwitchPreference
        // androidx Preference.performClick toggles the switch before calling this listener, so
        // isChecked is already the new value and unchecked means paused; returning true marks the
        // click as handled.
        torroRioPreference.setOnPreferenceClickListener {
            onTorroRioUpdated(!torroRioPreference.isChecked())
            true
        }

        // Listener for the AUTO-RESUME checkbox
        val autoResumePreference =
            findPreference<Preference>("prefs_drive_detection_automatically_resume") as CheckBoxPreference
        // Same timing as above: isChecked is the checkbox state after the click.
        autoResumePreference.setOnPreferenceClickListener {
            setAutoResumeEnabled(autoResumePreference.isChecked())
            true
        }
    }

    /**
     * Updates the show routes preference based on feature availability and user settings.
     * Configures listener for route visualization toggle.
     */
    private fun updateShowRoutesPreference() {
        val showRoutesPref =
            findPreference<Preference>("prefs_show_route_settings") as SwitchPreference
        val showRoutesAvailable = SettingsManager.getInstance()
            .shouldShowRoutesFeature(context)
        // The row is visible only when shouldShowRoutesFeature allows it; no listener is bound
        // otherwise.
        showRoutesPref.setVisible(showRoutesAvailable)

        if (showRoutesAvailable) {
            val userPreferences = context?.let { UserPreferences.getInstance(it) }
            // The switch is synced from UserPreferences only once they are loaded, and a null
            // stored value counts as off; when not loaded the switch keeps its current state.
            if (userPreferences != null && userPreferences.isLoaded) {
                val showRoutesPreferenceFromPlatform =
                    userPreferences.getBooleanPreference("show_route_enabled")
                showRoutesPref.setChecked(showRoutesPreferenceFromPlatform ?: false)
            }

            // The new switch state is read after the toggle and passed as a user change.
            showRoutesPref.setOnPreferenceClickListener {
                val isOn = (it as SwitchPreference).isChecked()
                setShowRoutesEnabled(isOn, true)
                true
            }
        }
    }

    /**
     * Sets up troubleshooting and support article links.
     * Configures navigation to help articles based on feature availability.
     */
    private fun setupTroubleshootingLinks() {
        // A single SupportManager is created per setup and shared by the three article listeners
        // below.
        val supportManager = SupportManager()

        // Setup Check Device Settings link
        val showDeviceSettings = SettingsManager.getInstance()
            .shouldShowTroubleShooting(activity)
        // findPreference returns null when the key is not on the loaded screen, and the safe calls
        // then skip that row.
        val checkDeviceSettingsPref = findPreference<Preference>("prefs_check_device_settings")
        if (!showDeviceSettings) {
            // Hidden rows get no click listener.
            checkDeviceSettingsPref?.setVisible(false)
        } else {
            checkDeviceSettingsPref?.setOnPreferenceClickListener {
                DeviceSettingsCheckActivity.start(requireContext())
                true
            }
        }

        // Setup About Drive Detection Best Practices link
        val bestPracticesPref = findPreference<Preference>("prefs_troubleshoot_drive_best_practices")
        // Each article row opens a fixed article id through openArticle, using the activity
        // current at click time.
        bestPracticesPref?.setOnPreferenceClickListener {
            supportManager.openArticle(
                activity,
                203798509L
            )
            true
        }

        // Setup About What Determines Drive Detection link
        val whatDeterminesPref = findPreference<Preference>("prefs_troubleshoot_what_determines_drive")
        whatDeterminesPref?.setOnPreferenceClickListener {
            supportManager.openArticle(
                activity,
                204475585L
            )
            true
        }

        // Setup About Bluetooth Wifi text
        val bluetoothWifiPref = findPreference<Preference>("prefs_troubleshoot_bluetooth_wifi")
        bluetoothWifiPref?.setOnPreferenceClickListener {
            supportManager.openArticle(
                activity,
                203798469L
            )
            true
        }
    }

    /**
     * Schedules auto-resume alarm for specified time.
     *
     * @param ctx Context for scheduling alarm
     * @param autoResumeTime Time when alarm should resume tracking
     */
    private fun scheduleAutoResume(ctx: Context?, autoResumeTime: Long) {
        // A null context does nothing; a positive time schedules the alarm and zero or negative
        // cancels it, which is why callers pass 0 to cancel.
        ctx?.let {
            if (autoResumeTime > 0) {
                AutoResumeAlarmReceiver.scheduleAlarm(it, autoResumeTime)
            } else {
                AutoResumeAlarmReceiver.cancelAlarm(it)
            }
        }
    }

    /**
     * Sets show routes feature enabled state.
     *
     * @param enabled Whether route visualization should be enabled
     * @param fromUser Whether change was initiated by user interaction
     */
    private fun setShowRoutesEnabled(enabled: Boolean, fromUser: Boolean) {
        val allowedSetting = SettingsManager.getInstance()
            .shouldShowRoutesFeature(context)
        val userPreferences = context?.let { UserPreferences.getInstance(it) }

        // Nothing is stored or reported unless the feature is allowed and a context is attached.
        if (allowedSetting && userPreferences != null) {
            userPreferences.setPreference("show_route_enabled", enabled)

            // A user click has already moved the switch; the deep-link path from onViewCreated
            // arguments calls updateShowRoutesPreference so the switch shows the new value.
            if (fromUser) {
                sendShowRoutesToggleAnalytics(enabled, "User")
            } else {
                sendShowRoutesToggleAnalytics(enabled, "Deep Link")
                updateShowRoutesPreference()
            }
        }
    }

    /**
     * Loads the preference screen and sets up its preferences.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Runs during onCreate, before the view exists: rows are filled from current state and
        // listeners bound, then the advanced and troubleshooting rows are set up.
        this.addPreferencesFromResource(R.xml.abtest_mileiq_settings)
        refreshPreferences()
        updateAdvancedSettings()
        setupTroubleshootingLinks()
    }

    /**
     * Listeners are cleared and the bus unregistered before super, so no click or
     * TrackingChangedEvent reaches the fragment while it is paused.
     */
    override fun onPause() {
        clearPreferenceListeners()
        UserManager.getEventBus().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The pause-tracking heading is announced for accessibility on every resume.
        view?.announceForAccessibility(getString(R.string.preference_category_pause_tracking))
        val ctx = requireContext()

        // Check and update permissions *before* refreshing the UI
        val hasPermission = PermissionUtility.canScheduleExactAlarms2(ctx)
        // This runs before the refresh: without exact-alarm access the stored time and flag are
        // zeroed and the alarm cancelled, so the checkbox shows unchecked; with access and
        // detection off, a stored future time, such as one saved before the permission dialog, is
        // scheduled and the boot receiver enabled.
        if (!hasPermission) {
            // Update all related preference values to OFF
            PreferenceStore.putLong(ctx, "PREF_AUTO_RESUME_DETECTION_TIME", 0)
            PreferenceStore.putBoolean(ctx, "auto_resume_enabled", false)

            // Cancel the actual system alarm as well.
            AutoResumeAlarmReceiver.cancelAlarm(ctx)
        } else if (!DriveSyncManager.getInstance().isTracking(ctx)) {
            // Schedule a stored auto-resume time that is still in the future
            val storedTime = PreferenceStore.getLong(ctx, "PREF_AUTO_RESUME_DETECTION_TIME", 0)
            if (storedTime > Date().time) {
                scheduleAutoResume(ctx, storedTime)
                MileIQBootReceiver.setBootReceiverEnabled(ctx, true)
            }
        }

        // Refreshing after the permission step makes the rows show the values just written.
        refreshPreferences()
        AnalyticsCoreManager.getInstance().trackBrazeEvent(ctx, "ClientUI-TorroRio", null)
        // Registered last, once rows reflect current state; paired with the unregister in onPause.
        UserManager.getEventBus().register(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs before onResume, so the snapshot holds the stored time before onResume may
        // zero it; a nonzero time zeroed there for missing permission counts as a change at
        // onStop.
        this.trackingEnabledAtStart = DriveSyncManager.getInstance().isTracking(context)
        this.autoResumeTimeAtStart = PreferenceStore.getLong(
            context, "PREF_AUTO_RESUME_DETECTION_TIME", 0)
    }

    override fun onStop() {
        // Pause analytics are reported before super.onStop, while the fragment still has its
        // activity.
        reportPauseUsage()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An enableShowRoutes argument applies the show-routes value through the deep-link path;
        // without that key nothing changes.
        val args = arguments
        args?.let {
            if (it.containsKey("enableShowRoutes")) {
                val enabled = it.getBoolean("enableShowRoutes")
                setShowRoutesEnabled(enabled, false)
            }
        }
        // Recorded each time the view is created, whether or not anything changes afterward.
        ApiClient2.recordUserBehavior(activity, "Pause Seen")
    }

    /**
     * Event bus handler for tracking state changes.
     * Updates UI and handles boot receiver state when tracking changes.
     *
     * @param event The tracking changed event
     */
    @Subscribe
    fun trackingChanged(event: TrackingChangedEvent) {
        // Runs for any TrackingChangedEvent posted while this fragment is registered, including
        // the one from onTorroRioUpdated.
        val isTracking = DriveSyncManager.getInstance().isTracking(activity)
        Logger2.debug("trackingChanged %b", isTracking)

        // Listeners are cleared, then the refresh rebuilds rows and binds listeners, and they are
        // bound once more at the end.
        clearPreferenceListeners()
        refreshPreferences()

        // boot receiver stays enabled when tracking is on, or when auto-resume is scheduled
        if (isTracking) {
            // For example, tracking on enables the receiver; tracking off with the field at 07:00
            // tomorrow leaves it unchanged; tracking off with the field at 0 disables it.
            MileIQBootReceiver.setBootReceiverEnabled(activity, true)
        } else if (autoResumeTime <= 0) {
            // only turn the boot receiver off if we're not tracking *and* don't have an auto-resume scheduled
            MileIQBootReceiver.setBootReceiverEnabled(activity, false)
        }

        bindPreferenceListeners()

        Utilities2.clearStaleBluetoothConnection(activity)
    }

    /**
     * Checks if show routes feature is available based on user settings.
     *
     * @return True if show routes feature should be displayed
     */
    private fun isShowRoutesAvailable(): Boolean {
        // Same check as updateShowRoutesPreference and setShowRoutesEnabled use, so one setting
        // decides the category, the row and the stored writes.
        val shouldShowRoutesFeature =
            SettingsManager.getInstance().shouldShowRoutesFeature(context)
        return shouldShowRoutesFeature
    }
}
