package app.event

/**
 * Location is switched off on the device, so detection is paused.
 */
class PauseEvent : Event(33)
