package vehicledetails

/**
 * The vehicle was hidden (saved as inactive); the screen closes.
 */
object VehicleHiddenEvent : Action
