package vehicledetails

/**
 * The vehicle details screen: the vehicle as edited ([current]), as it was before the first
 * unsaved edit ([original], null while nothing is edited), and a one-time [event].
 */
data class VehicleDetailsUiState(
    val current: VehicleDetails? = null,
    val original: VehicleDetails? = null,
    val event: Action? = null,
)

/**
 * The editable fields of one vehicle. [displayName] is the nickname the user gives it; [rows] are
 * the odometer readings by year, newest first.
 */
data class VehicleDetails(
    val vehicleId: String,
    val type: String?,
    val displayName: String,
    val make: String,
    val model: String,
    val year: String,
    val notes: String,
    val rows: List<VehicleRow>,
    val isDefault: Boolean,
    val isActive: Boolean,
)
