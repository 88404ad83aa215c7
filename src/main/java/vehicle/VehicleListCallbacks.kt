package vehicle

/**
 * What a drive row's vehicle list reports; the strings are the drive id, then the vehicle id.
 */
class VehicleListCallbacks(
    val onAddVehicleClicked: () -> Unit,
    val onVehicleSelected: (String, String) -> Unit,
    val onSelectedVehicleRemoved: (String) -> Unit
)
