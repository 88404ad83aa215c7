/*
 * Records motion-permission telemetry and keeps one stored yes/no flag. startPermissionSession
 * logs a request start tagged with its source. endPermissionSession reports the current
 * activity-recognition grant as a change before logging a check. The flag is written by
 * markPermissionRequested and read by wasPermissionRequested through PreferenceStore.
 */
package com.cyronia.mileiq.permissions.ui.physicalactivity

import android.app.Application

import androidx.lifecycle.ViewModel

import analytics.AvoEvents

import app.permission2.PermissionManager
import app.prefs.PreferenceStore
import app.telemetry.PermissionsChangedTelemetry
import app.telemetry.PermissionsOptimizationTelemetry
import app.util.PermissionUtility

import javax.inject.Inject

class PhysicalActivityPermissionViewModel @Inject constructor(
    private val permissionsChangedTelemetry: PermissionsChangedTelemetry,
    private val permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry,
    private val permissionsRepository: PermissionManager,
    private val application: Application
) : ViewModel() {

    fun endPermissionSession() {
        permissionsChangedTelemetry.onActivityPermissionChanged(PermissionUtility.isActivityRecognitionGranted(application))
        permissionsAndOptimizationTelemetry.onPermissionChecked(AvoEvents.Permission.MOTION)
    }

    fun startPermissionSession() {
        // Same rule the other permission ViewModels use, computed once per call: CONTENT_CARD when
        // permissionsRepository.isEnabled is true, otherwise ONBOARDING.
        val sourceType = if (permissionsRepository.isEnabled) {
            AvoEvents.PermissionSource.CONTENT_CARD
        } else {
            AvoEvents.PermissionSource.ONBOARDING
        }
        permissionsAndOptimizationTelemetry.trackPermissionRequestStarted(sourceType, AvoEvents.Permission.MOTION)
    }

    /**
     * False until markPermissionRequested has stored true; nothing here resets it.
     */
    fun wasPermissionRequested(): Boolean =
        PreferenceStore.getBoolean(application, "physical_activity_permission_denied", false)

    /**
     * Writes the key that wasPermissionRequested reads, so that reader returns true from then on.
     */
    fun markPermissionRequested() {
        PreferenceStore.putBoolean(application, "physical_activity_permission_denied", true)
    }

}
