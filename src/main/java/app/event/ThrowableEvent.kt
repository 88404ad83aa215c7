/*
 * Carries any Throwable to the error handlers as Event type 34.
 */
package app.event

class ThrowableEvent(val cause: Throwable) : Event(34)
