package vehicledetails

/**
 * A view model data holder which represents an entry in list of previous and current odometer values.
 */
data class VehicleOdometerItem(val year: String, val value: Int)
