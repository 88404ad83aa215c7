/*
 * Immutable location sample stored inside waypoints and converted to and from LocationFix.
 */
package app.support2

data class Location(
    val timeStampMilli: Long,
    val receivedTimeMilli: Long,
    val provider: String,
    val lat: Double,
    val lng: Double,
    val accuracy: Float,
    val speed: Float
)
