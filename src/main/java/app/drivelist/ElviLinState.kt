package app.drivelist

/**
 * An error the main screen shows in a dialog: the free-drive limit reached, or a named location
 * not saved.
 */
sealed class ElviLinState {
    object Unlimited : ElviLinState()
    object NamedLocationFailed : ElviLinState()
}
