/*
 * Builds one settings screen from the settings XML resource, then sets each entry's summary,
 * visibility and click handler from user, subscription, feature and stored preference state.
 * onCreatePreferences inflates the XML and runs each section's setup once; onResume refreshes the
 * summaries that can change while the screen is away, then reloads the user to decide whether the
 * automatic-reports category shows. Between onViewCreated and onDestroyView the fragment sits on
 * the UserManager event bus, and its @Subscribe handlers refresh the tracking, plan, vehicle and
 * work-hours entries. Four cached preference fields are assigned during setup and read later by
 * the update methods, so setup must run before any update. Click handlers open other screens
 * through SettingsNavigator, and onActivityResult refreshes the user for request codes 1 and 3.
 */
package com.cyronia.mileiq.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import drive.RefreshUserRequest;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.drivesync.events.TrackingChangedEvent;
import com.cyronia.mileiq.events.UnitsChangedEvent;
import com.cyronia.mileiq.events.WorkHoursUpdatedEvent;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.Resource;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.service.events.LorbeRenEvent;
import com.cyronia.mileiq.workhours.WorkHoursManager;

import com.squareup.otto.Subscribe;

import app.report.LaunchDarklyManager;

import logging.Logger2;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

import app.locationsearch.NamedLocationViewModel2;

import bolts.Task;

import app.prefs.PreferenceStore;

import app.events.VehicleAddedEvent;

import app.trip.prefs.DriveSyncManager;

import app.util.AppLog;
import app.util.PermissionUtility;
import app.util.Utilities2;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Combines all settings into one screen.
 */
public class CombinedSettingsFragment extends HiltPreferenceFragment {

    /**
     * Public so the generated members injector can assign it; read only in onSubscriptionLoaded to
     * query one boolean flag.
     */
    @Inject
    public LaunchDarklyManager featureFlags;

    /**
     * Assigned in setupCalendarPref and read by updateCalendarSwitchSummary, including on every
     * onResume.
     */
    private Preference calendarPref;

    /**
     * Assigned in setupTorroRioPref, which runs again on each TrackingChangedEvent.
     */
    private Preference torroRioPref;

    /**
     * Assigned in hideDebugItems, the last step of onCreatePreferences, so it is set before
     * onResume calls updateDebugDriveNotifications.
     */
    private Preference arriveDepartPref;

    /**
     * Assigned in setupWorkHoursPref; the work-hours event handlers and onResume write its
     * summary.
     */
    private Preference workHoursPref;

    /**
     * Loads the user asynchronously and hands the finished task to onSubscriptionLoaded; runs on
     * every onResume, so the auto-reports category is re-evaluated each time the screen returns.
     */
    private void observeSubscription() {
        UserManager.getInstance().loadUser(getActivity())
                .continueWith(task -> onSubscriptionLoaded(task));
    }

    /**
     * Changes only the summary of the auto-reports entry, not its visibility: true selects the
     * enabled text and false the opt-in text.
     */
    private void setAutoReportsVisible(boolean visible) {
        PreferenceCategory category = (PreferenceCategory) findPreference("prefs_auto_reports_category");
        Preference autoReportsPrefs = category.findPreference("prefs_auto_reports");
        autoReportsPrefs.setSummary(visible ? R.string.settings_auto_reports : R.string.settings_auto_reports_opt_in);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Must come first, because every setup step below looks up entries by key in this inflated
        // hierarchy.
        addPreferencesFromResource(R.xml.settings);
        setupAccountSection();
        setupVehicleAndGeneralPrefs();
        setupWorkSection();

        setupNotificationPrefs();
        setupVersionPref();
        setupSharePref();

        // Also caches arriveDepartPref, which onResume needs.
        hideDebugItems();
    }

    private void setupAccountSection() {
        updateSignedInStatus();
        setupTorroRioPref();
        updatePlanSelection();
    }

    private void setupAppIconPref() {
        findPreference("prefs_app_icon").setOnPreferenceClickListener(this::openAppIcon);
    }

    /**
     * The summary is only filled when the entry is visible, but calendarPref is cached either way,
     * so onResume can still update it safely.
     */
    private void setupCalendarPref() {
        calendarPref = findPreference("prefs_calendar_settings");

        boolean visible = SettingsManager.getInstance().shouldShowCalendarFeature(getContext());
        calendarPref.setVisible(visible);

        if (visible) {
            updateCalendarSwitchSummary();
        }
    }

    private void setupCustomPurposesPref() {
        findPreference("prefs_custom_purposes").setOnPreferenceClickListener(this::openCustomPurposes);
    }

    private void setupTorroRioPref() {
        torroRioPref = findPreference("prefs_account_settings_drive_detection");
        // Re-running on a tracking event replaces the listener rather than adding a second one.
        torroRioPref.setOnPreferenceClickListener(this::openTorroRio);
        updateTorroRioSummary();
    }

    private void setupFrequentDrivesPref() {
        // Checked means not opted out; the listener is attached only when the feature is enabled,
        // so a hidden switch never writes the opt-out.
        SwitchPreference frequentDrivesPref = (SwitchPreference) findPreference("prefs_frequent_drives_switch");
        boolean visible = SettingsManager.getInstance().areCommonRoutesEnabled();
        frequentDrivesPref.setVisible(visible);

        if (visible) {
            frequentDrivesPref.setChecked(!UserManager.getInstance().isCommonRoutesOptedOut());
            frequentDrivesPref.setOnPreferenceClickListener(this::onFrequentDrivesToggled);
        }
    }

    private void setupMileageRatesPref() {
        Preference mileageRatesPref = findPreference("prefs_mileage_rates");
        // The summary is the user's country code upper-cased with the default locale, e.g. "us"
        // becomes "US".
        mileageRatesPref.setSummary(UserManager.getInstance().getCountryCode(getContext()).toUpperCase(Locale.getDefault()));
        mileageRatesPref.setOnPreferenceClickListener(this::openMileageRates);
    }

    private void setupAlveToPref() {
        Preference alveToPref = findPreference("prefs_named_locations");
        if (SettingsManager.getInstance().shouldShowManageAlveTo(getActivity())) {
            alveToPref.setVisible(true);
            // The view model is scoped to the activity but observed with this fragment as
            // lifecycle owner, so the summary follows changes to the location list only while the
            // fragment is active.
            new ViewModelProvider(requireActivity())
                    .get(NamedLocationViewModel2.class)
                    .getAlveTo()
                    .observe(this, namedLocationList -> onAlveToChanged(alveToPref, namedLocationList));
            alveToPref.setOnPreferenceClickListener(this::openAlveTo);
        } else {
            alveToPref.setVisible(false);
        }
    }

    private void setupNotificationPrefs() {
        Preference notificationPref = findPreference("prefs_notification_page");
        Preference pushNotificationPref = findPreference("prefs_push_notification_page");
        // When the notification centre is off, the push entry is hidden and the general entry
        // takes the plain notifications title and icon; otherwise the XML title and icon stay.
        if (!SettingsManager.getInstance().shouldShowNotificationCentre(getContext())) {
            pushNotificationPref.setVisible(false);
            notificationPref.setTitle(R.string.settings_notifications_title);
            notificationPref.setIcon(R.drawable.ic_msg);
        }
    }

    private void setupVehicleAndGeneralPrefs() {
        setupVehiclesPref();
        setupCalendarPref();
        setupCustomPurposesPref();
        setupMileageRatesPref();
        setupUnitsPref();
        setupAlveToPref();
        setupAppIconPref();
    }

    private void setupSharePref() {
        Preference sharePref = findPreference("prefs_share_mile_iq");
        if (SettingsManager.getInstance().shouldShowMIQShare(getActivity())) {
            sharePref.setOnPreferenceClickListener(this::onShareClicked);
        } else {
            PreferenceCategory category = findPreference("pref_other_settings_items");
            // Removed from its category rather than hidden.
            category.removePreference(sharePref);
        }
    }

    private void setupWorkHoursPref() {
        workHoursPref = findPreference("prefs_work_hours");
        workHoursPref.setOnPreferenceClickListener(this::openWorkHours);

        updateWorkHoursSummary();
    }

    private void setupWorkSection() {
        setupFrequentDrivesPref();
        setupWorkHoursPref();
    }

    /**
     * Exactly one of the two plan entries is visible at a time, and only the visible one gets a
     * summary and click handler.
     */
    private void showFreePlan() {
        Preference unlimitedPlan = unlimitedPlanPref();
        Preference freePlan = freePlanPref();
        unlimitedPlan.setVisible(false);
        freePlan.setVisible(true);
        bindPlanSummary(freePlan);
    }

    private void showUnlimitedPlan() {
        Preference unlimitedPlan = unlimitedPlanPref();
        Preference freePlan = freePlanPref();
        unlimitedPlan.setVisible(true);
        freePlan.setVisible(false);
        bindPlanSummary(unlimitedPlan);
    }

    private void bindPlanSummary(Preference planPref) {
        String summary = SettingsSummaries.getPlanSummary(getContext());
        String tripCountSummary = SettingsSummaries.getTripCountSummary(getContext());
        // The format resource combines the plan text and the trip-count text into one summary.
        planPref.setSummary(getString(R.string.settings_subscription_plan_description, summary, tripCountSummary));
        planPref.setOnPreferenceClickListener(this::openSubscriptionPlans);
    }

    private void setupUnitsPref() {
        SwitchPreference unitsSystemPreference = (SwitchPreference) findPreference(
                "prefs_units_system");
        unitsSystemPreference.setSummaryOn(R.string.settings_units_system_on_summary);
        unitsSystemPreference.setSummaryOff(R.string.settings_units_system_off_summary);
        // The switch is on when the user uses metric units.
        unitsSystemPreference.setChecked(UserManager.usesMetric());
        unitsSystemPreference.setOnPreferenceClickListener(this::onUnitsToggled);
    }

    private void updateCalendarSwitchSummary() {
        // The stored flag defaults to false, so with nothing saved the summary reads as hidden.
        int titleResId = PreferenceStore.getBoolean(getContext(), "PREF_CALENDAR_SWITCH_VALUE", false) ? R.string.settings_visible : R.string.settings_hidden;
        calendarPref.setSummary(titleResId);
    }

    private void setupVehiclesPref() {
        Preference vehiclesPref = findPreference("prefs_vehicles_info");
        vehiclesPref.setSummary(SettingsSummaries.getVehicleCountSummary(getContext()));
        vehiclesPref.setOnPreferenceClickListener(this::openVehicles);
    }

    private void setupVersionPref() {
        String versionName = Utilities2.getVersionName(getContext());
        Preference versionPref = findPreference("prefs_mile_iq_version_info");
        // The version name is captured once here; each click swaps the summary between it and a
        // fixed alternate string.
        versionPref.setOnPreferenceClickListener((preference) -> toggleVersionText(versionName, preference));
        versionPref.setSummary(versionName);
    }

    private static boolean toggleVersionText(String buildVersion, Preference versionPref) {
        CharSequence currentValue = versionPref.getSummary();
        // The summary is compared as text, so any summary other than the version name switches
        // back to the version name.
        if (TextUtils.equals(currentValue.toString(), buildVersion)) {
            versionPref.setSummary("0542118ab");
        } else {
            versionPref.setSummary(buildVersion);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logNonFatalMessage("CombineSettingsFragment.onActivityResult requestCode=" + requestCode
                + " resultCode=" + resultCode);

        // Code 3 is the one openWorkHours passes; codes 5, 6 and 7 from the other launchers fall
        // through, and their screens are refreshed by onResume or bus events instead.
        switch (requestCode) {
            case 1:
            case 3:
                // Skips the refresh when the activity is gone, since refreshUser needs it.
                if (Utilities.isActivityAlive(getActivity())) {
                    UserManager.getInstance().refreshUser(getActivity());
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated so bus events stop reaching this fragment
        // once its view is gone.
        UserManager.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These refreshes pick up changes made in screens opened from here; the calendar and debug
        // updates rely on fields cached during onCreatePreferences.
        updateTorroRioSummary();
        updateWorkHoursSummary();
        updateCalendarSwitchSummary();
        updateNotificationSummaries();
        updateDebugDriveNotifications();
        updateSignedInStatus();
        updatePlanSelection();
        observeSubscription();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserManager.getEventBus().register(this);
    }

    @Subscribe
    public void trackingChanged(TrackingChangedEvent event) {
        // Rebuilding the entry refreshes its summary from the new tracking state.
        setupTorroRioPref();
        Utilities2.clearStaleBluetoothConnection(getActivity());
    }

    private void updateTorroRioSummary() {
        // The driving-periods text is shown only when all location permissions are granted,
        // battery optimisation is ignored for the app package, and tracking is on; if any fails,
        // the other text is used.
        Boolean hasPermissions = PermissionUtility.hasAllLocationPermissions(requireContext())
                && PermissionUtility.isIgnoringBatteryOptimizations(
                requireContext(),
                "com.cyronia.mileiq");

        Boolean isTracking = DriveSyncManager.getInstance().isTracking(getActivity());
        int titleStringRes = R.string.settings_debug_arrive_depart_hide_notifications;

        if (hasPermissions && isTracking) {
            titleStringRes = R.string.status_line_driving_periods;
        }

        torroRioPref.setSummary(titleStringRes);
    }

    private void updateNotificationSummaries() {
        Preference notificationPref = findPreference("prefs_notification_page");
        // The general notification summary is always refreshed, while the push summary is
        // refreshed only when the notification centre is shown, matching setupNotificationPrefs.
        notificationPref.setSummary(SettingsSummaries.getTorroRioSummary(getContext()));
        if (SettingsManager.getInstance().shouldShowNotificationCentre(getActivity())) {
            Preference pushNotificationPref = findPreference("prefs_push_notification_page");
            pushNotificationPref.setSummary(SettingsSummaries.getNotificationSettingsSummary(getContext()));
        }
    }

    private void updateWorkHoursSummary() {
        int titleStringRes = R.string.settings_hidden;
        // The summary reads visible when any work hours are stored and hidden otherwise.
        if (WorkHoursManager.hasStoredHours()) {
            titleStringRes = R.string.settings_visible;
        }
        workHoursPref.setSummary(titleStringRes);
    }

    private void updateDebugDriveNotifications() {
        int titleStringRes = R.string.status_line_driving_periods;
        boolean prefState = PreferenceStore.getBoolean(
                getActivity(),
                "PREF_DEBUG_DRIVE_NOTIFICATIONS",
                false);
        // A stored false, or no stored value, selects the hide-notifications text.
        if (!prefState) {
            titleStringRes = R.string.settings_debug_arrive_depart_hide_notifications;
        }
        arriveDepartPref.setSummary(titleStringRes);
    }

    private void updatePlanSelection() {
        if (UserManager.isPremium(getActivity())) {
            showUnlimitedPlan();
        } else {
            showFreePlan();
        }
    }

    private void updateSignedInStatus() {
        Preference pref = findPreference("prefs_account_settings_signed_in_status");

        // Always made visible, with a placeholder summary when no user name is available.
        pref.setVisible(true);
        String userName = SettingsSummaries.getUserNameOrPlaceholder();
        pref.setSummary(userName);
    }

    /**
     * Continuation of the server settings fetch; the task result is not read, and the summary uses
     * the refreshed SettingsManager state, enabled only for a teams driver with automatic reports
     * on.
     */
    private Object onAutoReportsLoaded(SettingsManager settingsManager, Task task) {
        setAutoReportsVisible(settingsManager.isTeamsDriver() && settingsManager.isAutomaticReportsEnabled());
        return null;
    }

    private Object onSubscriptionLoaded(Task task) {
        User user = (User) task.getResult();

        Integer subscriptionType = user.getSubscriptionType();
        // A null type counts as not a team driver; e.g. type 10 with the flag on shows the
        // category, while type 8 hides it.
        boolean isTeamDriver = (subscriptionType != null) &&
                (subscriptionType == 9 ||
                        subscriptionType == 10 ||
                        subscriptionType == 11);

        // Defaults to false when the flag has no value.
        boolean isFlagEnabled = featureFlags.getClient().boolVariation(
                "miq.dashboard.teams-driver.automatic-reports.web", false);

        Preference autoReportsCategory = (PreferenceCategory) findPreference("prefs_auto_reports_category");
        boolean shouldShow = isTeamDriver && isFlagEnabled;

        autoReportsCategory.setVisible(shouldShow);

        if (shouldShow) {
            SettingsManager settingsManager = SettingsManager.getInstance();
            // Shows the cached setting at once, then the fetch below corrects it with server data.
            setAutoReportsVisible(settingsManager.isAutomaticReportsEnabled());
            settingsManager.fetchSettings(getActivity(), true, true) // update visibility with server info
                    .continueWith(sm -> onAutoReportsLoaded(settingsManager, sm));
        }
        // Returns null because continueWith needs a value.
        return null;
    }

    private boolean onFrequentDrivesToggled(Preference pref) {
        UserManager userManager = UserManager.getInstance();
        // The switch's new state is read here: checked means opted in, so the stored opt-out is
        // its inverse.
        userManager.setCommonRoutesOptOut(!((SwitchPreference) pref).isChecked());
        // The user is sent to the server only when the local change marked it dirty.
        if (userManager.isUserDirty()) {
            userManager.updateRemoteUser(getActivity());
        }
        return true;
    }

    private void onAlveToChanged(Preference pref, Resource namedLocationListResource) {
        // Status 0 and 1 both update the summary; any other status, or a null resource, leaves the
        // previous summary.
        if (namedLocationListResource != null &&
                (namedLocationListResource.status == 0
                        || namedLocationListResource.status == 1)) {
            int namedLocationCount = 0;
            // Null data counts as zero locations.
            if (namedLocationListResource.data != null) {
                namedLocationCount = ((List) namedLocationListResource.data).size();
            }
            pref.setSummary(SettingsSummaries.formatCountOrDefault(getContext(), namedLocationCount));
        }
    }

    private boolean onShareClicked(Preference p) {
        AnalyticsCoreManager.getInstance().trackMixpanel(
                "MIQShareClick",
                AnalyticsCoreManager.jsonOfString("srcPlatform", "Android")
        );
        // A missing target app is caught below: the user sees a short toast and the failure is
        // logged instead of crashing.
        Intent shareIntent = Utilities.createShareIntent(getActivity());
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    getContext(),
                    R.string.share_mobile_data_share_error_message,
                    Toast.LENGTH_SHORT
            ).show();
            Logger2.logError("CombinedSettingsFragment.setupShareButton Could not find app to complete share action");
        }
        return true;
    }

    private boolean onUnitsToggled(Preference pref) {
        UserManager userManager = UserManager.getInstance();
        userManager.setUseMetric(((SwitchPreference) pref).isChecked());
        if (userManager.isUserDirty()) {
            userManager.updateRemoteUser(getActivity());
        }
        // The event is posted even when nothing was dirty, so listeners re-read the units on every
        // toggle.
        UserManager.getEventBus().post(new UnitsChangedEvent());
        return true;
    }

    private boolean openAppIcon(Preference pref) {
        SettingsNavigator.openAppIcon(getActivity());
        return true;
    }

    private boolean openCustomPurposes(Preference pref) {
        SettingsNavigator.openCustomPurposes(getActivity());
        return true;
    }

    private boolean openTorroRio(Preference pref) {
        // Request code 6 is not handled in onActivityResult; the summary refreshes through
        // onResume and trackingChanged.
        SettingsNavigator.openPause(getActivity(), 6);
        return true;
    }

    private boolean openMileageRates(Preference pref) {
        SettingsNavigator.openMileageRates(getActivity());
        return true;
    }

    private boolean openAlveTo(Preference pref) {
        SettingsNavigator.openAlveTo(getActivity());
        return true;
    }

    /**
     * Request code 7 is not handled in onActivityResult. Plan changes arrive through onResume and
     * lorbeRenUpdated instead.
     */
    private boolean openSubscriptionPlans(Preference pref) {
        SettingsNavigator.openSubscription(getActivity(), 7);
        return true;
    }

    private boolean openVehicles(Preference pref) {
        // Request code 5 is not handled in onActivityResult; the summary refreshes on
        // VehicleAddedEvent.
        SettingsNavigator.openAddVehicles(getActivity(), 5);
        return true;
    }

    private boolean openWorkHours(Preference pref) {
        // Request code 3 makes onActivityResult refresh the user.
        SettingsNavigator.openWorkHours(getActivity(), 3);
        return true;
    }

    private Preference freePlanPref() {
        return findPreference("prefs_subscription_plan_free");
    }

    private Preference unlimitedPlanPref() {
        return findPreference("prefs_subscription_plan_unlimited_drives");
    }

    private void hideDebugItems() {
        Preference debugSeparator = findPreference("debug_prefs_separator");
        Preference debugMenu = findPreference("pref_screen_debug_items");
        Preference debugAppConfig = findPreference("prefs_debug_app_settings");
        Preference debugReport = findPreference("prefs_debug_report_a_problem");
        Preference crashUncaught = findPreference("prefs_debug_crash_uncaught");
        Preference crashCaught = findPreference("prefs_debug_crash_caught");
        Preference surveys = findPreference("prefs_debug_surveys_settings");
        SwitchPreference debugDriveFgServicePref = (SwitchPreference) findPreference("prefs_debug_drive_fg_service_always");
        // Cached here so updateDebugDriveNotifications can set its summary.
        arriveDepartPref = findPreference("prefs_debug_arrive_depart_notifications");
        PreferenceScreen mainUnifiedSettingsScreen = (PreferenceScreen) findPreference("main_unified_settings_screen");
        // Removing the separator and debug menu from the main screen keeps the debug entries out
        // of the visible settings.
        mainUnifiedSettingsScreen.removePreference(debugSeparator);
        mainUnifiedSettingsScreen.removePreference(debugMenu);
    }

    @Subscribe
    public void lorbeRenUpdated(LorbeRenEvent updatedEvent) {
        // Re-chooses which plan entry to show after a plan change.
        updatePlanSelection();
    }

    @Subscribe
    public void userUpdated(RefreshUserRequest event) {
        updateWorkHoursSummary();
    }

    @Subscribe
    public void vehiclesUpdatedEvent(VehicleAddedEvent event) {
        // Re-running setup recomputes the vehicle count summary.
        setupVehiclesPref();
    }

    @Subscribe
    public void workHoursUpdatedEvent(WorkHoursUpdatedEvent event) {
        updateWorkHoursSummary();
    }
}
