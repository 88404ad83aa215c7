package app.notes

import app.drive.entity.DriveEntity
import java.math.BigDecimal
import kotlinx.coroutines.flow.Flow

/**
 * Notes, parking fees and toll fees are held per drive and keyed by drive id.
 */
interface NotesRepository {
    suspend fun addNotesForDrive(
        driveId: String,
        notes: String = "",
        parkingFees: BigDecimal = BigDecimal.ZERO,
        tollFees: BigDecimal = BigDecimal.ZERO,
    )

    /**
     * Emits the whole cached set again on every change, never a single delta.
     */
    fun observeNotesForDrives(): Flow<Result<List<DriveEntity>>>

    suspend fun updateNotesForDrive(driveEntity: DriveEntity)

    suspend fun getNotesForDrive(driveId: String): DriveEntity?
}
