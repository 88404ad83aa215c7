package app.event

/**
 * A change of the drive state machine, from one state type to another.
 */
data class DriveNotes(val previousState: Int, val currentState: Int)
