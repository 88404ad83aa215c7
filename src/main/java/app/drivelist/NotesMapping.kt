/*
 * Turns stored notes into a NotesItem, writing each positive price with exactly two decimals and
 * leaving zero or negative prices as empty strings.
 */
package app.drivelist

import app.drive.notes.Notes

fun Notes.toNotesItem(): NotesItem {
    val noteId = id

    val parkingPrice: String
    // For example, 3.5 becomes "3.50", while 0 becomes an empty string; tolls below follow the
    // same rule.
    if (this.parkingPrice.toDouble() > 0) {
        parkingPrice = this.parkingPrice
            .setScale(2)
            .toPlainString()
    } else {
        parkingPrice = ""
    }
    val tollsPrice = if (this.tollsPrice.toDouble() > 0) {
        this.tollsPrice
            .setScale(2)
            .toPlainString()
    } else {
        ""
    }
    val description = this.description

    return NotesItem(noteId, parkingPrice, tollsPrice, description)
}
