/*
 * Receives drive-detection callbacks and turns them into preference flags, notifications and
 * analytics events. A drive start sets the in-progress flag and a drive end clears it. Stored
 * flags make the first departure and first arrival events go out only once. The location-warning
 * flag is shared by showNotification and dismissNotification, so each posts or cancels the warning
 * only when needed. sendReport sets the crash-reporting user id in every case, and syncs user data
 * only when logged in. Several configuration getters are read from SettingsManager on every call.
 */
package com.cyronia.mileiq

import android.app.Notification
import android.content.Context
import android.text.TextUtils
import analytics.TripTracker
import api.AuthApi
import bolts.Continuation
import bolts.Task
import app.callbacks.CompositeCallbacks
import app.callbacks.DriveDetectionState
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.iqtypes.PlaceholderModel
import com.cyronia.mileiq.service.service.FcmRegistrationWorker
import com.cyronia.mileiq.service.service.FirebaseUnclassifiedDriveCountWorker
import app.analytics2.AnalyticsCoreManager
import app.analytics2.ApiClient2
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.trip.prefs.DriveSyncManager
import logging.Logger
import org.json.JSONObject
import app.prefs.DeviceId
import app.prefs.PreferenceStore
import app.telemetry.InitializationTelemetry
import transit.LocationData
import transit.TransitData
import transitdata.TransitDataManager
import app.util.AppLog
import app.util.NotificationHelper
import app.util.PermissionUtility
import app.util.Utilities2

/**
 * The constructor context is used by the drive callbacks, the string lookup and the
 * SettingsManager getters, while the notification and report methods use the context passed to
 * them.
 */
class TorroRioListener(
        private val context: Context,
        private val tdManager: TransitDataManager,
        private val torroRioStateChangeTracker: TripTracker,
        private val ddInitializationTelemetry: InitializationTelemetry)
    : CompositeCallbacks {

    /**
     * Picks the crash-reporting user id in this order: stored email, then the stored device id,
     * then the advertising id. When crash reporting is disabled it returns before any of these
     * lookups.
     */
    private fun recordCrashlyticsReference(context: Context) {
        if (!AppLog.isCrashlyticsEnabled()) {
            return
        }

        // The device id string is read only after restoreId reports success, and is otherwise
        // null.
        val reference = if (DeviceId.restoreId(context)) DeviceId.toIdString() else null
        val email = PreferenceStore.getString(context, "PREF_ACCOUNT_EMAIL", null)
        // Example: with no stored email and a restored device id, the device id string becomes the
        // reference.
        val preferredReference = if (Utilities2.isNullOrEmpty(email)) reference else email

        if (!Utilities2.isNullOrEmpty(preferredReference)) {
            Logger.d("Using reference=%s", preferredReference)
            FirebaseCrashlytics.getInstance().setUserId(preferredReference!!)
            // Returning here skips the background advertising-id lookup once an id has been set.
            return
        }

        // Fall back to the advertising id when no reference is stored
        Task.call({ fetchAdvertisingId(context) }, Task.BACKGROUND_EXECUTOR)
                .continueWith(onAdvertisingIdResult, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * Runs only from sendReport on the logged-in path.
     */
    private fun onAppLaunch(context: Context ) {
        if ( AppLog.isCrashlyticsEnabled() ) {
            val email = AuthApi.getInstance().getUserEmail( context )
            if ( !TextUtils.isEmpty(email) ) {
                FirebaseCrashlytics.getInstance().setUserId(email)
            }
        }

        val userManager = UserManager.getInstance()
        val user = UserManager.getUser()
        val appVersion = Utilities2.getShortVersion(context)

        // A null user skips the version update, but the dirty check below still runs.
        if (user != null && appVersion != user.getAppVersion()) {
            userManager.setAppVersion(appVersion)
        }

        if (userManager.isUserDirty()) {
            // The user update runs as a Task and UserSyncContinuation handles its result, while
            // FCM registration is queued without waiting for it.
            userManager.updateRemoteUser(context)
                    .continueWith(UserSyncContinuation(context, userManager))
        }

        FcmRegistrationWorker.enqueueRegistration(context)
    }

    override fun onDriveStarted(tripId: String, locationData: LocationData) {
        // clear existing debug drive notification
        NotificationHelper.setDebugDriveNotifications(context, false, System.currentTimeMillis())

        // This flag stays true until onDriveEnded clears it.
        PreferenceStore.putBoolean(context, "PREF_IS_DRIVE_IN_PROGRESS", true)

        // track first departure event
        if (!PreferenceStore.getBoolean(context, "First Departure", false)) {
            // The flag is written before the analytics calls, so if one of them throws, the event
            // is still not sent again.
            PreferenceStore.putBoolean(context, "First Departure", true)
            Logger.i("DriveFacilities.reportFirstDepartureAnalytics %s", locationData.toString())
            // Two payloads are sent: one tracked under "Drive Stats" with a "Type" key, and one
            // that uses "Drive Stats" as its key.
            var json = JSONObject(mapOf("Type" to "First Departure"))
            AnalyticsCoreManager.getInstance().trackMixpanel("Drive Stats", json)
            json = JSONObject(mapOf("Drive Stats" to "First Departure"))
            AnalyticsCoreManager.getInstance().sendMixpanelEvent(context, json)
        }
    }

    override fun onDriveEnded(tripId: String, transitData: TransitData) {
        // The arrival is handed to tdManager before the notification and flag updates.
        tdManager.handleArrivalEvent(context, transitData, tripId)
        // refresh the debug drive notification
        NotificationHelper.setDebugDriveNotifications(context, true, System.currentTimeMillis())
        PreferenceStore.putBoolean(context, "PREF_IS_DRIVE_IN_PROGRESS", false)

        // The unclassified drive count is queued after every drive, not only the first.
        FirebaseUnclassifiedDriveCountWorker.enqueueCount(context)

        // track first arrival event
        if (!PreferenceStore.getBoolean(context, "First Arrival", false)) {
            // The same once-only pattern as first departure, with three more once-only tracking
            // calls added.
            PreferenceStore.putBoolean(context, "First Arrival", true)
            Logger.i("DriveStateAdministrator.reportFirstArrivalAnalytics %s", transitData.toString())
            var json = JSONObject(mapOf("Type" to "First Arrival"))
            AnalyticsCoreManager.getInstance().trackMixpanel("Drive Stats", json)
            json = JSONObject(mapOf("Drive Stats" to "First Arrival"))
            val am = AnalyticsCoreManager.getInstance()
            am.sendMixpanelEvent(context, json)
            am.trackEventOnce(context, "First Arrival")
            am.trackAdjustEventOnce(context, "ejfo6v", null)
            am.trackMixpanelOnce(context, "app_firstArrival", null)
        }
    }

    override fun onStateChanged(stateFrom: DriveDetectionState, stateTo: DriveDetectionState) {
    }

    /**
     * Initialization telemetry is sent on every call, even when the warning is already showing.
     * The warning is posted only while the flag is false, and the flag stays set until
     * dismissNotification clears it.
     */
    override fun showNotification(context: Context?) {
        ddInitializationTelemetry.sendInitializationTelemetry()

        var isAppLocationWarningAlreadyPosted = PreferenceStore.getBoolean(context, "PREF_LOCATION_WARNING_SHOWN", false)
        if(!isAppLocationWarningAlreadyPosted) {
            val message = this.context.getString(R.string.error_no_location_perms)
            NotificationHelper.postServiceWarningNotification(context, 1100, message)
            PreferenceStore.putBoolean(context, "PREF_LOCATION_WARNING_SHOWN", true)
        }
    }

    override fun setEnabled(turnedOn: Boolean) {
        // Example: turnedOn = true produces the payload {"Status": "On"}.
        val json = AnalyticsCoreManager.jsonOfString("Status", if (turnedOn) "On" else "Off")
        Logger.i("Power Saving is changed, isTurnedOn=%b", turnedOn)
        AnalyticsCoreManager.getInstance().trackMixpanel("Power Saving Mode", json)
    }


    /**
     * When the settings call for the background-location notice and permissions are missing, the
     * warning is shown again and the method returns early, so the warning is not cancelled. The
     * context must be non-null on that path.
     */
    override fun dismissNotification(context: Context?) {
        if (SettingsManager.getInstance().shouldShowBackgroundLocationPermissionDisabledNotification(context)) {
            val hasLocationPermissions = PermissionUtility.hasAllLocationPermissions(context!!)

            if (!hasLocationPermissions) {
                Logger.logMessage("Background Location permission not provided")
                // If the warning is already flagged, showNotification does not post it a second
                // time, but the event below is still tracked.
                showNotification(context)
                AnalyticsCoreManager.getInstance().trackSimpleEvent("appLocationNotificationWhileInUse")
                return
            }
        }

        if (PreferenceStore.getBoolean(context, "PREF_LOCATION_WARNING_SHOWN", false)) {
            // Clearing the flag after cancelling lets a later showNotification post the warning
            // again.
            NotificationHelper.cancelIfCurrent(context, 1100)
            PreferenceStore.putBoolean(context, "PREF_LOCATION_WARNING_SHOWN", false)
        }
    }

    override fun sendReport(context: Context, loggedIn: Boolean) {
        // A logged-out report only sets the crash-reporting id. Launch syncing, session logging
        // and the heartbeat run only when logged in.
        if (!loggedIn) {
            recordCrashlyticsReference(context)
            return
        }
        onAppLaunch(context)
        AnalyticsCoreManager.getInstance().reportGooglePlayServicesVersion(context)
        AppsFlyerLib.getInstance().logSession(context)

        ApiClient2.getInstance().sendHeartbeatIfDue(context)
    }

    /**
     * This getter and the ones below read SettingsManager on each call, so a changed setting is
     * picked up on the next call.
     */
    override fun getMaxAttempts(): Int =
        SettingsManager.getInstance().getOlderThanInSeconds()

    override fun getNotificationId(context: Context?): Int {
        // Must match the id passed to buildForegroundServiceNotification below.
        return 1300
    }

    override fun buildNotification(context: Context?): Notification {
        return NotificationHelper.buildForegroundServiceNotification(context, 1300)
    }

    override fun isEnabled(): Boolean =
        SettingsManager.getInstance().isBluetoothFeatureEnabled(context)

    override fun isReady(): Boolean =
        SettingsManager.getInstance().shouldAddBluetoothToTransitData(context)

    override fun getRetryCount(): Int =
        SettingsManager.getInstance().getMaxEntriesBeforeDrive()

    override fun getPriority(): Int =
        SettingsManager.getInstance().getMaxEntriesDuringDrive()

    fun reportEvent(tag : String?, msg: String?, e: Exception?, retries: Int, elapsed: Long, extras: JSONObject?) {
        AnalyticsCoreManager.trackError(context, tag, msg, e, retries, elapsed, extras)
    }

    override fun logEvent(tag: String?, msg: String?, e: Exception?, retries: Int?, elapsed: Long?, extras: JSONObject?) {
        // Callers must pass non-null retries and elapsed values, because a null here throws a
        // NullPointerException.
        reportEvent(tag, msg, e, retries!!, elapsed!!, extras)
    }


    // ------------------------------ Helpers -----------------

    private class UserSyncContinuation(private val context: Context, private val userManager: UserManager) : Continuation<PlaceholderModel, Void?> {
        /**
         * On failure, the error is reported, and sync is paused if the failure means the user is
         * logged out. On success, the user is saved locally. The return value is always null.
         */
        override fun then(task: Task<PlaceholderModel>): Void? {
            if (task.isFaulted) {
                AppLog.reportServiceError(context, "Save", "User", task.error, 3600L)
                if (AuthenticationStatusException.isLoggedOut(task.error)) {
                    Logger.w("AuthenticationStatusException : User is logged out stopping IQDriveSync")
                    DriveSyncManager.getInstance().pauseSync(context)
                }
            } else {
                userManager.saveUserLocally(context)
            }
            return null
        }
    }

    companion object {

        /**
         * Runs on the background executor because the advertising-id lookup may block. An empty id
         * comes back as null.
         */
        private fun fetchAdvertisingId(context: Context) : String? {
            val addsId = AdvertisingIdClient.getAdvertisingIdInfo(context)
            return if (!Utilities2.isNullOrEmpty(addsId.id)) addsId.id else null
        }

        /**
         * Runs on the UI thread and sets the crash-reporting id only when a non-empty id was
         * fetched.
         */
        private val onAdvertisingIdResult = Continuation<String?, Void?> {
            task->
            val reference = task.result
            if (!Utilities2.isNullOrEmpty(reference)) {
                Logger.d("Using reference=%s", reference!!)
                FirebaseCrashlytics.getInstance().setUserId(reference)
            }
            null
        }
    }
}
