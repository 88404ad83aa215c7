package app.event

/**
 * A notice from drive detection's service side; [type] tells the handlers which one.
 */
open class Signal(val type: Int)
