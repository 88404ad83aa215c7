package vehicledetails

/**
 * One odometer row: [value] is the year, [type] the reading for that year.
 */
data class VehicleRow(val value: String, val type: Int)
