package app.drivelist

/**
 * Partial rebind of a drive row: only its value and distance changed.
 */
data class DriveItemChangePayload(val potentialValue: Double, val distanceMiles: Double)
