/*
 * Converts between the local Location record and the LocationFix event type in both directions,
 * field for field.
 */
package app.support2

import torrorio.events.LocationFix

object LocationMapper {
    fun toDeviceEvent(location: Location) = with(location) {
        // Arguments go by position, so this order must follow LocationFix's constructor: received
        // time first, fix time fourth.
        LocationFix(
            receivedTimeMilli,
            lat,
            lng,
            timeStampMilli,
            provider,
            accuracy,
            speed
        )
    }

    fun toLocation(deviceEventLocation: LocationFix) = with(deviceEventLocation) {
        Location(
            timeStampMilli = time,
            receivedTimeMilli = eventReceivedTime,
            provider = provider,
            lat = latitude,
            lng = longitude,
            accuracy = accuracy,
            speed = speed
        )
    }
}
