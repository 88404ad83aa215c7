/*
 * Binds a drive's start and end location names into two text inputs and their layouts, styling
 * each by whether the location is named. In init, each layout's end icon is wired to clear its
 * field. bindDrive shows an icon only while that field's edit state is Editing. For each field it
 * sets the text appearance before the text, start before end.
 */
package app.trip.view

import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.drivelist.DriveItem
import app.drivelist.LocationEditState
import com.cyronia.mileiq.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

data class AlveToViewHelper
(
        private val startLocationEdit: TextInputEditText,
        private val endLocationEdit: TextInputEditText,
        private val startLocationEditLayout: TextInputLayout,
        private val endLocationEditLayout: TextInputLayout
) {

    init {
        // The icons are registered once, at construction. Each handler clears only its own field's
        // editable text and ignores the clicked view.
        startLocationEditLayout.setEndIconOnClickListener(this::clearStartLocation)
        endLocationEditLayout.setEndIconOnClickListener(this::clearEndLocation)
    }

    private fun bindLocationField(
            state: LocationEditState,
            text: TextInputEditText,
            layout: TextInputLayout,
            locationName: String,
            named: Boolean
    ) {
        val isEditing = state is LocationEditState.Editing
        // The end icon is visible exactly while editing, so Idle and Saving both hide it.
        layout.isEndIconVisible = isEditing
        when {
            // Idle shows the drive's stored name, while Saving shows the name carried inside the
            // state.
            state == LocationEditState.Idle ->
                text.setText(locationName, TextView.BufferType.NORMAL)
            // When editing a named location, the state's name is shown with the cursor at its end,
            // so a 9-character name puts the selection at 9. An unnamed location shows an empty
            // field instead.
            isEditing -> if (named) {
                val s = (state as LocationEditState.Editing).locationName
                text.setText(s)
                text.setSelection(s!!.length)
            } else {
                text.setText("")
            }
            state is LocationEditState.Saving -> text.setText(state.locationName, TextView.BufferType.NORMAL)
        }
    }

    // Named locations get the Medium large-text style and unnamed ones the Regular large-text
    // style.
    private fun setClearDescription(named: Boolean, text: TextInputEditText) {
        // Applies a text appearance style depending on whether the location is named
        if (named) {
            TextViewCompat.setTextAppearance(text, R.style.Medium_TextLarge)
        } else {
            TextViewCompat.setTextAppearance(text, R.style.Regular_TextLarge)
        }
    }

    private fun setEndClearDescription(named: Boolean) = setClearDescription(named, endLocationEdit)

    private fun setStartClearDescription(named: Boolean) = setClearDescription(named, startLocationEdit)

    fun bindDrive(drive: DriveItem) {
        // Styles are applied before bindLocationField sets the text.
        setStartClearDescription(drive.isStartLocationNamed)
        setEndClearDescription(drive.isEndLocationNamed)

        bindLocationField(
                drive.startLocationEditState,
                startLocationEdit,
                startLocationEditLayout,
                drive.startLocationName,
                drive.isStartLocationNamed)
        bindLocationField(
                drive.endLocationEditState,
                endLocationEdit,
                endLocationEditLayout,
                drive.endLocationName,
                drive.isEndLocationNamed)
    }

    private fun clearStartLocation(view: View) {
        startLocationEdit.text?.clear()
    }

    private fun clearEndLocation(view: View) {
        endLocationEdit.text?.clear()
    }
}
