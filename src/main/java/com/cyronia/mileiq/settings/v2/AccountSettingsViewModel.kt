/*
 * Builds one account-settings state for the UI from three repository streams and sends toggle
 * changes back to the settings repository. The combined state starts collecting as soon as the
 * view model is created. The init block then asks the repository to refresh the metric and
 * common-routes values, so the observed streams can push new values into that state.
 */
package com.cyronia.mileiq.settings.v2

import accountsettings.AccountSettingsState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import settings.SettingsRepository
import app.repository.vehicles.VehiclesRepository

@HiltViewModel
class AccountSettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    vehiclesRepository: VehiclesRepository
) : ViewModel() {

    /**
     * combine emits only after each of the three flows has emitted once, and then again on every
     * later emission from any of them; until then, stateIn exposes the default
     * AccountSettingsState().
     */
    val accountSettingsState = combine(
        settingsRepository.observeUseMetric(),
        settingsRepository.observeCommonRoutesOptOut(),
        vehiclesRepository.observeActiveVehiclesCount()
    ) { useMetrics, useFrequentDrives, vehicleCount ->

        AccountSettingsState(
            firstName = settingsRepository.storedVersion ?: "",
            numVehiclesRegistered = vehicleCount,
            useAutoStart = settingsRepository.appVersion,
            useFrequentDrives = useFrequentDrives,
            useMetrics = useMetrics
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = AccountSettingsState()
    )

    /**
     * Property initializers run before this block, so accountSettingsState is already collecting
     * when these refreshes are requested.
     */
    init {
        loadSettings()
        refreshVehicles()
    }

    /**
     * Refreshes the common-routes opt-out value that feeds the useFrequentDrives field.
     */
    private fun refreshVehicles() {
        settingsRepository.refreshCommonRoutesOptOut()
    }

    private fun loadSettings() {
        settingsRepository.refreshUseMetric()
    }

    /**
     * Writes the common-routes opt-out setting; the observed flow then updates the combined state.
     */
    fun setTorroRioEnabled(enabled: Boolean) {
        settingsRepository.setCommonRoutesOptOut2(enabled)
    }

    /**
     * Writes through setUseMetric2 on the settings repository.
     */
    fun setAutoStartEnabled(enabled: Boolean) {
        settingsRepository.setUseMetric2(enabled)
    }
}
