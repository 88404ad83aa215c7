package vehicle

/** Represents a row in the vehicle list for adding a new vehicle.
 */
object AddVehicleItem : VehicleListItem()
