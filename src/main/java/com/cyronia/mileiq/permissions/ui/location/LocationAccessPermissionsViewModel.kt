/*
 * Records location-permission telemetry and keeps one stored denial flag. markPermissionsRequested
 * and markBackgroundRequested log a request start for the foreground or background permission,
 * each tagged with the request's source. markPermissionGranted reports the system's current fine
 * and background states and then logs a check for both permissions. The denial flag is read and
 * written through PreferenceStore with the application context rather than kept in a field.
 */
package com.cyronia.mileiq.permissions.ui.location

import android.app.Application

import androidx.lifecycle.ViewModel

import analytics.AvoEvents

import app.permission2.PermissionManager
import app.prefs.PreferenceStore
import app.telemetry.PermissionsChangedTelemetry
import app.telemetry.PermissionsOptimizationTelemetry
import app.util.PermissionUtility

import javax.inject.Inject

class LocationAccessPermissionsViewModel @Inject constructor(
    private val permissionsChangedTelemetry: PermissionsChangedTelemetry,
    private val permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry,
    private val permissionsRepository: PermissionManager,
    private val application: Application
) : ViewModel() {

    /**
     * Reports whatever the system says now, including not granted. It sends check events for both
     * background and foreground on every call, even if only one of them changed.
     */
    fun markPermissionGranted() {
        permissionsChangedTelemetry.onLocationPermissionChanged(
            PermissionUtility.isFineLocationGranted(application),
            PermissionUtility.isBackgroundLocationGranted(application)
        )
        permissionsAndOptimizationTelemetry.onPermissionChecked(AvoEvents.Permission.LOCATION_BACKGROUND)
        permissionsAndOptimizationTelemetry.onPermissionChecked(AvoEvents.Permission.LOCATION_FOREGROUND)
    }
    fun markBackgroundRequested() {
        permissionsAndOptimizationTelemetry.trackPermissionRequestStarted(sourceType, AvoEvents.Permission.LOCATION_BACKGROUND)
    }

    fun markPermissionsRequested() {
        permissionsAndOptimizationTelemetry.trackPermissionRequestStarted(sourceType, AvoEvents.Permission.LOCATION_FOREGROUND)
    }

    /**
     * False until the setter markPermissionDenied has stored true; nothing in this class resets it.
     */
    fun isSettingsPromptNeeded(): Boolean =
        PreferenceStore.getBoolean(application, "location_permission_denied", false)

    /**
     * Writes true under the same key that isSettingsPromptNeeded reads.
     */
    fun markPermissionDenied() {
        PreferenceStore.putBoolean(application, "location_permission_denied", true)
    }

    /**
     * Read anew each time: CONTENT_CARD when permissionsRepository.isEnabled is true, otherwise
     * ONBOARDING.
     */
    private val sourceType: AvoEvents.PermissionSource
        get() = if (permissionsRepository.isEnabled) AvoEvents.PermissionSource.CONTENT_CARD else AvoEvents.PermissionSource.ONBOARDING

}
