package vehicledetails

/**
 * State of the vehicle details screen: the current and the previous vehicle details and the pending action.
 */
data class VehicleDetailsState(
    val vehicleDetailsItem: VehicleDetailsItem? = null,
    val vehicleDetailsOld: VehicleDetailsItem? = null,
    val action: Action? = null
)
