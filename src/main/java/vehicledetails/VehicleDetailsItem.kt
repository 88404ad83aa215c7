package vehicledetails

/**
 * Data holder for the vehicle details UI, built from a Vehicle object.
 */
data class VehicleDetailsItem(
        val id: String,
        val displayName: String,
        val make: String,
        val model: String,
        val year: String,
        val type: String,
        val nickname: String,
        val isPrimary: Boolean,
        val odometerValues: List<VehicleOdometerItem>,
        val notes: String,
        val isActive: Boolean
)
