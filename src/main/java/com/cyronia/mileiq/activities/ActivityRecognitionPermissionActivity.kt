/*
 * Runs the onboarding step that asks for the physical-activity (motion) permission, then routes
 * the user on to the next screen. onResume checks whether the step can be skipped. Tapping the
 * allow button marks the step as seen and requests the permission. The permission result logs the
 * outcome and navigates directly. The navigatedFromPermissionResult flag makes the onResume that
 * follows a permission dialog skip its own check, so navigateNext is not started twice.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import analytics.AvoEvents
import app.analytics2.AnalyticsCoreManager
import app.prefs.PreferenceStore
import app.telemetry.PermissionsOptimizationTelemetry
import app.trip.prefs.DriveSyncManager
import app.util.PermissionUtility
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.BrandButton
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.permissions.PostNotificationsPermissionActivity
import com.cyronia.mileiq.service.receivers.MileIQBootReceiver
import dagger.hilt.android.AndroidEntryPoint
import logging.Logger2
import javax.inject.Inject

@AndroidEntryPoint
class ActivityRecognitionPermissionActivity : Hilt_ActivityRecognitionPermissionActivity() {

    @BindView(R.id.activity_recognition_permission_allow_button)
    lateinit var activityRecognitionPermissionAllowButton: BrandButton

    @Inject lateinit var permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry

    private var unbinder: Unbinder? = null

    /**
     * Set only by the permission result and cleared by the next onResume, which then skips
     * checkPermissionsAndProceed.
     */
    private var navigatedFromPermissionResult = false

    @OnClick(R.id.activity_recognition_permission_allow_button)
    fun allowButtonClick() {
        // Written before the request so that any later onResume proceeds through
        // checkPermissionsAndProceed even if the user denied the permission.
        PreferenceStore.putBoolean(this, "PREFS_DRIVE_SEEN", true, true)
        PermissionUtility.requestActivityRecognitionPermission(this)
        permissionsAndOptimizationTelemetry.trackPermissionRequestStarted(AvoEvents.PermissionSource.ONBOARDING, AvoEvents.Permission.MOTION)
    }

    companion object IntentFactory {

        @JvmStatic
        fun createIntent(context: Context?): Intent {
            return Intent(context, ActivityRecognitionPermissionActivity::class.java)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only request code 1302 is handled here; any other code falls through to super.
            1302 -> {
                val isPermissionAllowed = PermissionUtility.checkIfPhysicalActivityPermissionGranted(permissions, grantResults)
                logPermissionResult(isPermissionAllowed)
                permissionsAndOptimizationTelemetry.onPermissionChecked(AvoEvents.Permission.MOTION)
                // Must be set before navigateNext, because onResume runs again once the system
                // permission dialog closes.
                navigatedFromPermissionResult = true
                navigateNext()
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_physical_activity_terms)
        unbinder = ButterKnife.bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
    }

    override fun onResume() {
        super.onResume()
        // Consumes the flag, so only the first resume after a permission result is skipped.
        if (navigatedFromPermissionResult) {
            navigatedFromPermissionResult = false
        } else {
            checkPermissionsAndProceed()
        }
    }

    private fun checkPermissionsAndProceed() {
        // Activity recognition became a runtime permission on Android 10 (Q); older versions have
        // nothing to ask, so they move on at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger2.info("ActivityRecognitionPermissionActivity.onCreate")
            // The step is skipped if the permission is already granted or if the allow button was
            // tapped before, whatever the user answered.
            if (PermissionUtility.isActivityRecognitionGranted(this) || PreferenceStore.getBoolean(this, "PREFS_DRIVE_SEEN", false)) {
                navigateNext()
            }
        } else {
            navigateNext()
        }
    }

    private fun logPermissionResult(isPermissionAllowed: Boolean) {
        Logger2.info("Physical Activity Recognition permission: $isPermissionAllowed")
        AnalyticsCoreManager.getInstance().trackMixpanel("App Onboard Physical Activity", AnalyticsCoreManager.jsonOfString("Permission Type", if (isPermissionAllowed) "Allow" else "Deny"))
    }

    /**
     * After onRequestPermissionsResult calls this, the following onResume skips its check, so
     * this runs once even though this activity is never finished here.
     */
    private fun navigateNext() {
        // Onboarding done: detection starts, and the boot receiver is turned on to restart it.
        if (!DriveSyncManager.getInstance().isTracking(this)) {
            DriveSyncManager.getInstance().setSyncEnabled(this, true)
            MileIQBootReceiver.setBootReceiverEnabled(this, true)
        }

        // On Android 13+, if the notification prompt was never displayed, it replaces this task;
        // otherwise the early-upgrade screen or the drive list comes next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && PreferenceStore.getBoolean(this, "PREF_POST_NOTIFICATIONS_PERMISSION_PROMPT_DISPLAYED", false).not()) {
            startActivity (
                PostNotificationsPermissionActivity.createIntent(this).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            )
        } else if (SubscriptionEarlyUpgradeActivity.shouldShowUpgrade(this)) {
            val intent = Intent(this, SubscriptionEarlyUpgradeActivity::class.java)
            startActivity(intent)
        } else {
            val launcherIntent = MainDriveListActivity.createIntent(this)
            // Forward the launching intent's data, extras and action to the drive list
            intent?.let {
                launcherIntent.data = it.data
                launcherIntent.putExtras(it)
                val action = it.action
                // An empty action is not copied, so the drive list keeps the action its own
                // createIntent set.
                if (action != null && !TextUtils.isEmpty(action)) {
                    launcherIntent.action = action
                }
            }
            // CLEAR_TASK only takes effect together with NEW_TASK.
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(launcherIntent)
        }
    }

}
