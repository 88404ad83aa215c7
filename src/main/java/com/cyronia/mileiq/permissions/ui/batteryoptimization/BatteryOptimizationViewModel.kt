/*
 * Records battery-optimization telemetry for a permission screen and keeps no state of its own.
 * onOpenSettingsClicked logs a request start tagged with where the request came from.
 * onBatteryOptimizationHandled reads the live exemption status from the system, reports it as a
 * change and then logs a check.
 */
package com.cyronia.mileiq.permissions.ui.batteryoptimization

import android.app.Application

import androidx.lifecycle.ViewModel

import analytics.AvoEvents

import app.permission2.PermissionManager
import app.telemetry.PermissionsChangedTelemetry
import app.telemetry.PermissionsOptimizationTelemetry
import app.util.PermissionUtility

import javax.inject.Inject

class BatteryOptimizationViewModel @Inject constructor(
    private val permissionsChangedTelemetry: PermissionsChangedTelemetry,
    private val permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry,
    private val permissionsRepository: PermissionManager,
    private val application: Application
) : ViewModel() {

    fun onBatteryOptimizationHandled() {
        permissionsChangedTelemetry.onBatteryOptimizationChanged(
            PermissionUtility.isIgnoringBatteryOptimizations(application, "com.cyronia.mileiq")
        )

        permissionsAndOptimizationTelemetry.onPermissionChecked(AvoEvents.Permission.BATTERY_OPTIMIZATION)
    }

    fun onOpenSettingsClicked() {
        permissionsAndOptimizationTelemetry.trackPermissionRequestStarted(sourceType, AvoEvents.Permission.BATTERY_OPTIMIZATION)
    }

    /**
     * Recomputed on every read: CONTENT_CARD when permissionsRepository.isEnabled is true,
     * otherwise ONBOARDING.
     */
    private val sourceType: AvoEvents.PermissionSource
        get() = if (permissionsRepository.isEnabled) AvoEvents.PermissionSource.CONTENT_CARD else AvoEvents.PermissionSource.ONBOARDING

}
