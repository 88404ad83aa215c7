/*
 * Groups three two-string handlers for parking, tolls and description edits.
 */
package app.drivelist

class NotesCallbacks(
    val onParkingPriceChanged: (String, String) -> Unit,
    val onTollsPriceChanged: (String, String) -> Unit,
    val onNotesDescriptionChanged: (String, String) -> Unit
)
