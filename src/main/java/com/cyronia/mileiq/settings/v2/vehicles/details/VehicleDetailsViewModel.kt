/*
 * Holds the editable state of one vehicle's details screen, loaded from the vehicles repository by
 * the id in the saved-state arguments. Each setter copies the current details into a new state
 * and, on the first edit, freezes the pre-edit snapshot as original, which hasUnsavedChanges
 * compares against. Make and model suggestions come from one shared lookup, so makesSuggestions
 * has to load it before modelSuggestions returns loaded models. Saving writes the mapped details
 * back and, on success, reloads the vehicle and drops the snapshot. Hiding writes the vehicle as
 * inactive and posts a one-off event.
 */
package com.cyronia.mileiq.settings.v2.vehicles.details

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.VehicleInfoRepository
import app.repository.vehicles.VehiclesRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import vehicledetails.VehicleDetailsMapper
import vehicledetails.VehicleDetailsUiState
import vehicledetails.VehicleHiddenEvent
import vehicledetails.VehicleOdometerItem
import javax.inject.Inject

class VehicleDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val vehiclesRepository: VehiclesRepository
) : ViewModel() {

    private val vehicleId: String = savedStateHandle["vehicle_id_arg"] ?: ""
    /**
     * If findVehicle returns null, current starts null and every setter then leaves it null, since
     * each one copies through a safe call.
     */
    private val state = MutableStateFlow(
        VehicleDetailsUiState(
            current = vehiclesRepository.findVehicle(vehicleId)?.let { VehicleDetailsMapper.toDetails(it) }
        )
    )
    val uiState: StateFlow<VehicleDetailsUiState> = state
    private val makeLookup = VehicleInfoRepository()

    // Edits keep the first snapshot in `original` so unsaved changes can be detected.
    fun setNickname(nickname: String) =
        state.update {
            val original = it.original ?: it.current
            it.copy(original = original, current = it.current?.copy(displayName = nickname))
        }

    fun setYear(year: String) = state.update {
        val original = it.original ?: it.current
        it.copy(original = original, current = it.current?.copy(year = year))
    }

    fun setMake(make: String) = state.update {
        val original = it.original ?: it.current
        it.copy(original = original, current = it.current?.copy(make = make))
    }

    fun setModel(model: String) = state.update {
        val original = it.original ?: it.current
        it.copy(original = original, current = it.current?.copy(model = model))
    }

    // Loads the car info for the current vehicle type, then returns all known makes.
    suspend fun makesSuggestions(context: Context): List<String> {
        // The load task's completion callback resumes the coroutine whether or not loading
        // succeeded, and it yields an empty list when no makes are known.
        return viewModelScope.async {
            return@async suspendCancellableCoroutine { cont ->
                makeLookup.loadCarInfoAsync(context, state.value.current?.type)
                    .continueWith {
                        cont.resume(makeLookup.allMakes?.asList() ?: emptyList())
                    }
            }
        }.await()
    }

    val modelSuggestions: List<String>
        get() {
            val make = state.value.current?.make ?: ""
            // An empty make lists every model, while a make such as "X" asks getModels("X") for
            // only that make's models. A null answer becomes an empty list.
            return (if (make.isEmpty()) makeLookup.allModels else makeLookup.getModels(make))?.asList()
                ?: emptyList()
        }

    fun setNotes(notes: String) = state.update {
        val original = it.original ?: it.current
        it.copy(original = original, current = it.current?.copy(notes = notes))
    }

    // Appends a row whose value is one less than the last row's numeric value.
    fun addRow() {
        val rows = state.value.current?.rows ?: return
        // Only a numeric last value yields a new row; an empty list or a
        // non-numeric value leaves rows unchanged. Example: last value "5" appends a row with
        // value "4" and type 0.
        val value = rows.lastOrNull()?.year?.toIntOrNull() ?: return
        val rowsMutable = rows.toMutableList()
        rowsMutable.add(VehicleOdometerItem("${value - 1}", 0))
        // Row edits set `original` like other edits, so adding or retyping rows alone makes
        // hasUnsavedChanges() see them.
        state.update {
            val original = it.original ?: it.current
            it.copy(original = original, current = it.current?.copy(rows = rowsMutable))
        }
    }

    /**
     * The index must lie within rows, or the list access throws. Only that row's value field
     * changes.
     */
    fun updateRow(index: Int, type: Int) {
        val rows = state.value.current?.rows ?: return
        val rowsMutable = rows.toMutableList()
        rowsMutable[index] = rowsMutable[index].copy(value = type)
        state.update {
            val original = it.original ?: it.current
            it.copy(original = original, current = it.current?.copy(rows = rowsMutable))
        }
    }

    fun toggleFlag() {
        // The flag is read before the update, so a null current returns early instead of producing
        // a new state.
        val flag = state.value.current?.isDefault ?: return
        state.update {
            val original = it.original ?: it.current
            it.copy(original = original, current = it.current?.copy(isDefault = !flag))
        }
    }

    fun updateVehicleData() {
        viewModelScope.launch {
            val details = state.value.current ?: return@launch

            val vehicle = VehicleDetailsMapper.toVehicleData(details)
            val result = vehiclesRepository.updateVehicle(vehicle)
            // On success the state is rebuilt from the repository's copy with no original and no
            // event, so hasUnsavedChanges turns false. On failure the edits stay as they are.
            if (result.isSuccess) {
                state.update {
                    val findVehicle = vehiclesRepository.findVehicle(details.vehicleId)
                    VehicleDetailsUiState(
                        current = findVehicle?.let { v -> VehicleDetailsMapper.toDetails(v) }
                    )
                }
            }
        }
    }

    fun hideVehicle() {
        viewModelScope.launch {
            val details = state.value.current ?: return@launch

            // Only isActive is overridden, so any unsaved edits in current are written along with
            // it.
            val vehicle = VehicleDetailsMapper.toVehicleData(details.copy(isActive = false))
            val result = vehiclesRepository.updateVehicle(vehicle)
            if (result.isSuccess) {
                state.update { it.copy(event = VehicleHiddenEvent) }
            }
        }
    }

    /**
     * Details are compared by value, so editing a field and then restoring its old value counts as
     * no change.
     */
    fun hasUnsavedChanges(): Boolean = state.value.let {
        it.original != null && it.original != it.current
    }
}
