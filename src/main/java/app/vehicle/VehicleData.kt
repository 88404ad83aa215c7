package app.vehicle

/**
 * One vehicle as the newer screens and repositories see it, copied from the server object.
 * odometer maps a year to that year's reading.
 */
data class VehicleData(
    val id: String,
    val name: String? = null,
    val make: String? = null,
    val model: String? = null,
    val year: String? = null,
    val displayName: String? = null,
    val notes: String? = null,
    val type: String? = null,
    val macAddress: String? = null,
    val isAutoAssigned: Boolean = false,
    val active: Boolean? = null,
    val isDefault: Boolean? = null,
    val odometer: Map<String, Int>? = null,
)
