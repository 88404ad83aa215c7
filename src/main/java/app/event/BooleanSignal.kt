package app.event

/**
 * Tracking was switched on ([enabled] true) or off.
 */
class BooleanSignal(val enabled: Boolean) : Signal(2)
