package app.event

/**
 * The app is not exempt from battery optimizations, so detection can't run reliably.
 */
class SyncEvent : Event(32)
