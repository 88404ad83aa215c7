/*
 * Defines the events the drive repository sends on its update flow: a selected drive id, an error,
 * or a plain refresh.
 */
package app.repository.drives

sealed class ActionEvent {
    class ActionEventSelected(val driveId: String) : ActionEvent()
    class ActionEventWithId(
        val exception: Exception
    ) : ActionEvent()
    class ActionEventClear : ActionEvent()
}
