/*
 * A location name is either untouched, being edited, or being saved.
 */
package app.drivelist

sealed class LocationEditState {
    object Idle : LocationEditState()
    data class Editing(val locationName: String) : LocationEditState()
    data class Saving(val locationName: String) : LocationEditState()
}
