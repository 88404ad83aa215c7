package vehicle

import android.os.Parcelable

/**
 * Bundles the list's outward actions; list position is saved and restored per context key so each
 * screen keeps its own scroll.
 */
class VehicleListCallbacks(
    val onAddVehicleRequested: () -> Unit,
    val onVehicleSelected: (vehicleId: String, vehicleName: String) -> Unit,
    val onSelectedVehicleRemoved: (vehicleId: String) -> Unit,
    val onSaveListPosition: (contextKey: String, position: Parcelable?) -> Unit,
    val getListPosition: (contextKey: String) -> Parcelable?
)
