/*
 * Records push-notification permission telemetry around a single request. onPermissionRequested
 * logs a start tagged with its source. onPermissionResult reads whether notifications are granted
 * now, reports that value as a change and then logs a check. No state is carried between the two
 * calls.
 */
package com.cyronia.mileiq.permissions.ui.notifications

import android.app.Application

import androidx.lifecycle.ViewModel

import analytics.AvoEvents

import app.permission2.PermissionManager
import app.telemetry.PermissionsChangedTelemetry
import app.telemetry.PermissionsOptimizationTelemetry
import app.util.PermissionUtility

import javax.inject.Inject

class NotificationsPermissionsViewModel @Inject constructor(
    private val permissionsChangedTelemetry: PermissionsChangedTelemetry,
    private val permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry,
    private val permissionsRepository: PermissionManager,
    private val application: Application
) : ViewModel() {

    /**
     * The grant state comes from the system at call time, not from the outcome of the request
     * itself.
     */
    fun onPermissionResult() {
        permissionsChangedTelemetry.onNotificationPermissionChanged(
            PermissionUtility.isNotificationPermissionGranted(application)
        )
        permissionsAndOptimizationTelemetry.onPermissionChecked(
            AvoEvents.Permission.PUSH_NOTIFICATIONS
        )
    }
    fun onPermissionRequested() {
        permissionsAndOptimizationTelemetry.trackPermissionRequestStarted(sourceType, AvoEvents.Permission.PUSH_NOTIFICATIONS)
    }

    /**
     * Evaluated on each call: CONTENT_CARD when permissionsRepository.isEnabled is true, otherwise
     * ONBOARDING.
     */
    private val sourceType: AvoEvents.PermissionSource
        get() = if (permissionsRepository.isEnabled) AvoEvents.PermissionSource.CONTENT_CARD else AvoEvents.PermissionSource.ONBOARDING

}
