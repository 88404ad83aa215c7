/*
 * Declares the note operations for drives: adding with empty text and zero fees by default,
 * observing all notes, updating one, and looking one up by drive id.
 */
package app.notes

import app.drive.notes.Notes
import java.math.BigDecimal
import kotlinx.coroutines.flow.Flow

interface NotesRepository {
    suspend fun addNotesForDrive(
        driveId: String,
        notes: String = "",
        parkingFees: BigDecimal = BigDecimal.ZERO,
        tollFees: BigDecimal = BigDecimal.ZERO,
    )

    fun observeNotesForDrives(): Flow<Result<List<Notes>>>

    suspend fun updateNotesForDrive(driveEntity: Notes)

    suspend fun getNotesForDrive(driveId: String): Notes?
}
