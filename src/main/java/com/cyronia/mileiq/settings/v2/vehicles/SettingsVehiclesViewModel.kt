/*
 * Turns the repository's stream of vehicle results into a state flow for the vehicles settings
 * screen, and starts a fetch when the ViewModel is created. Each emission becomes either a sorted
 * vehicle list or the default state.
 */
package com.cyronia.mileiq.settings.v2.vehicles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.vehicles.VehiclesRepository
import app.settings.vehicles.SettingsVehicleItem
import app.settings.vehicles.toSettingsVehicleItem
import app.settings.vehicles.SettingsVehiclesState
import app.vehicle.VehicleData
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsVehiclesViewModel @Inject constructor(
    vehiclesRepository: VehiclesRepository
) : ViewModel() {

    /**
     * Eagerly starts collecting as soon as the ViewModel is built, so readers see the empty
     * default until the first emission.
     */
    val uiState: StateFlow<SettingsVehiclesState> =
        vehiclesRepository.observeVehicles()
            .map { result -> mapVehicles(result) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, SettingsVehiclesState())

    init {
        // The fetch result is not read here, so uiState changes only through what observeVehicles
        // emits.
        viewModelScope.launch {
            vehiclesRepository.fetchVehicles()
        }
    }

    private fun mapVehicles(result: Result<List<VehicleData>>): SettingsVehiclesState {
        // A failure and a successful empty list both give the default state, so the screen cannot
        // tell them apart.
        return if (result.isFailure) {
            SettingsVehiclesState()
        } else {
            val vehicles = result.getOrNull() ?: emptyList()
            if (vehicles.isEmpty()) {
                SettingsVehiclesState()
            } else {
                SettingsVehiclesState(
                    vehicles = vehicles
                        .map { it.toSettingsVehicleItem() }
                        .sortedWith(VehicleComparator())
                )
            }
        }
    }

    /**
     * Sorter that places the primary vehicle first in the collection.
     */
    private class VehicleComparator : Comparator<SettingsVehicleItem> {
        override fun compare(item1: SettingsVehicleItem, item2: SettingsVehicleItem): Int {
            // The arguments are swapped, so true sorts before false. For A (not primary) and B
            // (primary), this returns 1 and B comes first. sortedWith is stable, so the other
            // items keep their order.
            return compareValues(item2.isPrimary, item1.isPrimary)
        }
    }
}
