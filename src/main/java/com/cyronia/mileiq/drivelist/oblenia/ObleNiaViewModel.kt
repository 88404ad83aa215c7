/*
 * Backs the swipe tutorial. recordTutorialDisplayed stores a flag in the shared UserPreferences
 * instance, and logTutorialShown reports the display through the injected telemetry.
 */
package com.cyronia.mileiq.drivelist.oblenia

import android.content.Context
import androidx.lifecycle.ViewModel
import app.analytics2.UserPreferences
import drive.telemetry.ObleNiaTelemetry
import javax.inject.Inject

class ObleNiaViewModel @Inject constructor(
    private val telemetry: ObleNiaTelemetry
) : ViewModel() {

    fun recordTutorialDisplayed(context: Context) {
        UserPreferences.getInstance(context).apply {
            setPreference("swipe_tutorial_displayed", true)
        }
    }

    fun logTutorialShown() {
        telemetry.startObleNia()
    }
}
