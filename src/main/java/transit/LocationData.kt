/*
 * fromEvent copies latitude and longitude as they are and turns the fix's millisecond time into a
 * UTC ISO 8601 string; the true flag keeps the milliseconds.
 */
package transit

import com.google.gson.internal.bind.util.ISO8601Utils
import java.util.Date
import torrorio.events.LocationFix

/**
 * A position with its time as an ISO 8601 string.
 */
data class LocationData(val latitude: Double, val longitude: Double, val isoTimeStamp: String) {
    companion object {
        @JvmStatic
        fun fromEvent(location: LocationFix) =
            LocationData(location.latitude, location.longitude, ISO8601Utils.format(Date(location.time), true))
    }
}
