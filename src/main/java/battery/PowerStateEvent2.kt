package battery

/**
 * Battery level and charge state at one moment of a drive.
 */
data class PowerStateEvent2(val timestamp: Long, val batteryLevel: Float, val powerState: Int)
