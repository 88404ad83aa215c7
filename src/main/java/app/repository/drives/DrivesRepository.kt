package app.repository.drives

import androidx.paging.PagingData
import app.drivelist.delete.DeleteReason
import app.drives2.ClassifyController
import app.drives2.Drive
import com.cyronia.mileiq.service.api.types.MileIQDrive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow as x_2

/**
 * Drive operations for the user named by getUserId. Suspend methods must be called from a
 * coroutine; those returning Result report failure as a value.
 */
interface DrivesRepository {
    /**
     * Get the user id that this repository represents.
     * @return User id
     */
    fun getUserId(): String

    /**
     * Get the user's list of drives.
     *
     * @param userId User ID
     * @return List of drives
     */
    fun listDrives(userId: String): List<Drive>

    /**
     * Count the number of drives for the user.
     *
     * @param userId User ID
     * @return Number of drives
     */
    fun countDrives(userId: String): Int

    /**
     * Get a paging data flow for displaying drives.
     *
     * @param pageSize The number of drive entries in a page.
     * @param maxSize  The max size of a list holding drives.
     * @return Flow of PagingData objects.
     */
    fun observeDrivesPage(pageSize: Int, maxSize: Int): Flow<PagingData<Drive>>

    /**
     * Determine the classification state of a drive.
     *
     * @param driveId Drive ID
     * @param controller Classify object
     */
    fun isDriveClassified(driveId: String, controller: ClassifyController): Boolean

    /**
     * Get the drive with the associated drive id.
     *
     * @param id Drive ID
     * @return Drive object or null.
     */
    fun getDrive(id: String): MileIQDrive?

    /**
     * Find a drive by ID.
     *
     * @param id Drive ID
     * @return Drive and index pair.
     */
    fun findDriveWithIndex(id: String): Pair<Drive?, Int>

    /**
     * Find a drive by ID.
     *
     * @param id Drive ID
     * @return Drive object or null
     */
    fun findDrive(id: String): Drive?

    /**
     * Set the drive's position.
     *
     * @param driveId Drive ID
     * @param position Position
     */
    fun setDrivePosition(driveId: String, position: Int)

    /**
     * Remove a drive from view.
     *
     * @param id Drive ID
     */
    fun removeDriveLocally(id: String)

    /**
     * Returns no Result, so a caller cannot read failure from the return value.
     */
    suspend fun deleteDrive(driveId: String)

    suspend fun splitDrive(driveId: String, newName: String)

    /**
     * A failed save comes back as a failed Result.
     */
    suspend fun saveDriveNote(driveId: String, note: String): Result<Unit>

    /**
     * Rename a drive.
     *
     * @param driveId Drive ID
     * @param name Name
     */
    suspend fun renameDrive(driveId: String, name: String)

    /**
     * Reclassify the drive.
     *
     * @param driveId Drive ID
     * @param updated Classify object
     * @param classification String value of classification
     */
    suspend fun reclassifyDrive(
        driveId: String,
        updated: ClassifyController,
        classification: String?
    ): Result<Unit>

    /**
     * Classify the drive.
     *
     * @param driveId Drive ID
     * @param classification String value of classification
     * @param replaceTrips Replace Trips?
     */
    suspend fun classifyDrive(
        driveId: String,
        classification: String?,
        replaceTrips: Boolean
    ): Result<Unit>

    /**
     * Sets the vehicle on the drive; failure comes back as a failed Result.
     */
    suspend fun updateDriveVehicle(driveId: String, vehicle: DeleteReason): Result<Unit>

    /**
     * Join drive.
     *
     * @param driveId Drive ID
     */
    suspend fun joinDrive(driveId: String): Result<Unit>

    /**
     * Unjoin drive.
     *
     * @param driveId Drive ID
     */
    suspend fun unjoinDrive(driveId: String): Result<Unit>

    /**
     * Undoes the classification of the drive. If the drive belongs to a round trip, every drive of
     * that trip is undone. Fails when no drive has this id.
     */
    suspend fun undoDriveClassification(driveId: String, statusType: String): Result<Unit>

    /**
     * Undoes the deletion of the drive, or of every drive of its round trip. Fails when no drive
     * has this id.
     */
    suspend fun undoDriveDeletion(driveId: String): Result<Unit>

    /**
     * Ungroup drive.
     *
     * @param driveId Drive ID
     */
    suspend fun ungroupDrive(driveId: String): Result<Unit>

    suspend fun moveDrive(roundTripId: String, driveId: String)

    /**
     * Needs both the drive id and the round trip id to fetch the drive.
     */
    suspend fun fetchDriveInfo(driveId: String, roundTripId: String): Result<MileIQDrive>

    /**
     * Is the drive with id present?
     * @param id Drive ID
     * @return boolean indicating if the drive is present
     */
    fun hasDrive(id: String): Boolean


    /**
     * Clear the drive cache
     * @param driveId String indicating the driveID
     */
    fun clearDriveCache(driveId: String)

    /**
     * Clear vehicle info on a drive.
     *
     * @param driveId Drive ID
     */
    fun clearDriveVehicle(driveId: String)

    /**
     * Mark the drive as synced.
     *
     * @param driveId Drive ID
     */
    fun markDriveSynced(driveId: String)

    /**
     * Stream of ActionEvent values, such as the selection sent after a successful undo.
     */
    fun observeDriveActions(): x_2<ActionEvent>

    suspend fun syncDrives()
    
    suspend fun refreshDrives()
}
