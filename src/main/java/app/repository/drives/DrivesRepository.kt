package app.repository.drives

import androidx.paging.PagingData
import app.drivelist.delete.DeleteReason
import app.drives2.ClassifyController
import app.drives2.Drive
import com.cyronia.mileiq.service.api.types.MileIQDrive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow as x_2

/**
 * Drive operations for the user's drive list. Suspend methods must be called from a coroutine;
 * those returning Result report failure as a value.
 */
interface DrivesRepository {
    /**
     * The currency sign of the user's locale, shown beside drive values.
     */
    val currencySign: String

    /**
     * Get the drives of a route.
     *
     * @param routeId Route ID
     * @return List of drives
     */
    fun getRoundTripDrives(routeId: String): List<Drive>

    /**
     * Count the drives of a round trip.
     *
     * @param roundTripId Round trip ID
     * @return Number of drives
     */
    fun countRoundTripDrives(roundTripId: String): Int

    /**
     * Get a paging data flow for displaying drives.
     *
     * @param pageSize The month whose drives are paged.
     * @param bufferAhead The year whose drives are paged.
     * @return Flow of PagingData objects.
     */
    fun getPagedDrives(pageSize: Int, bufferAhead: Int): Flow<PagingData<Drive>>

    /**
     * Set the classification on the stored drive and update its route counters.
     *
     * @param driveId Drive ID
     * @param classification Classify object
     * @return true when the frequent-route prompt should be shown
     */
    fun classifyDriveShowsPrompt(driveId: String, classification: ClassifyController): Boolean

    /**
     * Reverse the route counters set by classifyDriveShowsPrompt.
     */
    fun rejectDriveClassification(driveId: String)

    /**
     * Get the drive with the associated drive id.
     *
     * @param driveId Drive ID
     * @return Drive object or null.
     */
    fun getDriveById(driveId: String): MileIQDrive?

    /**
     * Find a drive by ID.
     *
     * @param driveId Drive ID
     * @return Drive and index pair.
     */
    fun findDriveWithPosition(driveId: String): Pair<Drive, Int>?

    /**
     * Find a drive by ID.
     *
     * @param driveId Drive ID
     * @return Drive object or null
     */
    fun getDrive(driveId: String): Drive?

    /**
     * Keep the drive (and its round trip) for a later undo.
     *
     * @param driveId Drive ID
     * @param category Kind of removal
     */
    fun setDriveCategory(driveId: String, category: Int)

    /**
     * Forget the drive kept for undo, with its round trip.
     */
    fun removeRoundTripDrives(driveId: String)

    /**
     * Remove a drive from view.
     *
     * @param driveId Drive ID
     */
    fun deleteLocalDrive(driveId: String)

    /**
     * Deletes the drive (or its round trip) on the server with the reason's state.
     */
    suspend fun deleteDrive(driveId: String, reason: DeleteReason): Result<Unit>

    /**
     * Show two drives joined, before the join is confirmed.
     */
    suspend fun previewJoinDrives(firstDriveId: String, secondDriveId: String)

    /**
     * Put back the two drives shown joined by previewJoinDrives.
     */
    suspend fun cancelDriveJoin(firstDriveId: String, secondDriveId: String)

    /**
     * Set a named location on the drive's start or end; a failed save comes back as a failed
     * Result.
     */
    suspend fun updateDriveNamedLocation(
        driveId: String,
        namedLocationId: String,
        isStartLocation: Boolean
    ): Result<Unit>

    /**
     * Classify the drive.
     *
     * @param driveId Drive ID
     * @param classification Classify object
     * @param purpose Purpose id, or empty to keep the drive's purpose
     */
    suspend fun classifyDrive(
        driveId: String,
        classification: ClassifyController,
        purpose: String
    ): Result<Unit>

    /**
     * Sets the vehicle on the drive; failure comes back as a failed Result.
     */
    suspend fun updateDriveVehicle(driveId: String, vehicleId: String): Result<Unit>

    /**
     * Clear vehicle info on a drive.
     *
     * @param driveId Drive ID
     */
    suspend fun removeDriveVehicle(driveId: String): Result<Unit>

    /**
     * Join two drives on the server.
     */
    suspend fun confirmJoinDrives(primaryDriveId: String, secondaryDriveId: String): Result<MileIQDrive>

    /**
     * Unjoin a joined drive on the server.
     */
    suspend fun undoJoinedDrives(primaryDriveId: String, secondaryDriveId: String): Result<Unit>

    /**
     * Undoes the classification of the drive. If the drive belongs to a round trip, every drive of
     * that trip is undone. Fails when no drive has this id.
     */
    suspend fun undoDriveClassification(driveId: String): Result<Unit>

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

    /**
     * Rename a named location on the stored drives.
     */
    suspend fun notifyDriveUpdate(driveId: String, locationId: String)

    /**
     * Clear a deleted named location from the stored drives.
     */
    suspend fun clearDrivePrompt(driveId: String)

    /**
     * Is the drive with id part of a round trip?
     * @param driveId Drive ID
     * @return boolean indicating if the drive is part of a round trip
     */
    fun isRoundTripDrive(driveId: String): Boolean

    /**
     * Count the drive as unclassified on its route.
     *
     * @param driveId Drive ID
     */
    fun markDriveUnclassified(driveId: String)

    /**
     * Stream of ActionEvent values, such as the selection sent after a successful undo.
     */
    fun getUpdates(): x_2<ActionEvent>

    suspend fun reloadAllDrives()

    suspend fun emitUpdate()
}
