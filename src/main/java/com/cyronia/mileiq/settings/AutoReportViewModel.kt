/*
 * Holds the automatic-reports setting for its screen and runs the toggle against the server. A
 * state flow, seeded from SettingsManager, carries availability and the switch position. An event
 * flow carries loading, error or null to the activity. toggleAutoReports writes the new value
 * locally first, then settles it from the server's reply.
 */
package com.cyronia.mileiq.settings

import android.content.Context
import app.analytics2.ApiClient2
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.telemetry.FeatureToggleTelemetry
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class AutoReportViewModel @Inject constructor(
    private val autoReportTelemetry: FeatureToggleTelemetry
) : ViewModel() {

    data class AutoReportsState(
        val available: Boolean,
        val enabled: Boolean
    )

    private val settings = SettingsManager.getInstance()

    /**
     * Availability is seeded from the driver flag and is never changed afterwards, because every
     * update here copies only enabled.
     */
    private val _state : MutableStateFlow<AutoReportsState> = MutableStateFlow(AutoReportsState(
        available = settings.isTeamsDriver,
        enabled = settings.isAutomaticReportsEnabled))

    val state : StateFlow<AutoReportsState> = _state.asStateFlow()

    sealed class UiEvent {
        class ShowLoadingEvent: UiEvent()
        class ShowErrorEvent(): UiEvent()
    }

    /**
     * The local setting and state change before the request, so the switch already shows the new
     * value while loading.
     */
    fun toggleAutoReports(context: Context, enable: Boolean) {
        settings.setAutomaticReportsEnabled(context, enable)
        _state.update { it.copy(enabled = enable) }


        _event.value = UiEvent.ShowLoadingEvent()
        val futureTask = ApiClient2.getInstance().fetchAutomaticReports(context)

        futureTask.continueWith {
            if (it.isFaulted) {
                // Roll back the change made before the request
                settings.setAutomaticReportsEnabled(context, !enable)
                _state.update { it.copy(enabled = !enable) }
                _event.value = UiEvent.ShowErrorEvent()
            } else if (!it.isCancelled) {
                _event.value = null
                val response = it.result.results
                // A null flag counts as disabled. For example, enabling while the server returns
                // null gives backendEnabled false, so the setting and state below are turned back
                // off.
                val backendEnabled = response.reportsEnabled == true
                autoReportTelemetry.setFeatureEnabled(backendEnabled)
                // The server's value wins over the local one
                if (backendEnabled != enable) {
                    settings.setAutomaticReportsEnabled(context, backendEnabled)
                    _state.update { it.copy(enabled = backendEnabled) }
                }
            } else {
                // Cancellation leaves the local change in place and only clears the loading event.
                _event.value = null
            }
        }

    }

    /**
     * Each event is a new instance without value equality, so back-to-back loading events are not
     * merged as equal values.
     */
    private val _event = MutableStateFlow<UiEvent?>(null)
    val event : StateFlow<UiEvent?> = _event.asStateFlow()

    fun getTeamAdminEmail(): String? {
        return settings.teamAdminEmail
    }

    fun isTeamsAdmin() : Boolean {
        return settings.isTeamsAdmin
    }

    fun isTeamsDriver() : Boolean {
        return settings.isTeamsDriver
    }

    fun isSubscriptionEligible(): Boolean {
        val type = UserManager.getInstance().subscriptionType
        return type != null && type == 11
    }

    fun getCanEnable() : Boolean {
        return isSubscriptionEligible()
    }
}
