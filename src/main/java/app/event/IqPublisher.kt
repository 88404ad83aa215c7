/*
 * publish accepts Any; state changes have their own method, which takes DriveNotes.
 */
package app.event

/**
 * Hands what drive detection infers to its listeners.
 */
interface IqPublisher {
    fun publish(event: Any)
    fun publishStateChange(driveNotes: DriveNotes)
}
