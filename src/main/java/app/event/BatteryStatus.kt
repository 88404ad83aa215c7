package app.event

/**
 * Charge state (1 not charging, 2 charging, 3 full) and level as a fraction of 1.
 */
data class BatteryStatus(val batteryState: Int, val batteryPercentage: Float)
