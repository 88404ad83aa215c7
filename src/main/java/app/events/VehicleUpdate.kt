package app.events

/**
 * What a save through the vehicle repository did.
 */
sealed class VehicleUpdate {
    object Created : VehicleUpdate()

    data class Updated(val objectId: String?, val name: String?) : VehicleUpdate()

    data class DefaultChanged(val objectId: String?) : VehicleUpdate()

    object Failed : VehicleUpdate()
}

/**
 * Posted on the event bus with the outcome of a vehicle repository save.
 */
class VehicleUpdateEvent(val update: VehicleUpdate)
