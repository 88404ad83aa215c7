package app.event

/**
 * An error reported by drive detection; [type] tells the error handlers which one.
 */
abstract class Event(val type: Int)
