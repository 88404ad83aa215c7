package app.drivelist

/**
 * Unlimited is the only state declared here.
 */
sealed class ElviLinState {
    object Unlimited : ElviLinState()
}
