/*
 * Declares a cache of drives with paged reads, lookups by id, removal with later restore, joining
 * two drives with undo, and bulk edits to named locations and round-trip ids. Drives that share a
 * round-trip id are handled as one group by several operations. Changes are announced through
 * signalFlow.
 */
package drive.store

import com.cyronia.mileiq.service.api.types.MileIQDrive
import app.remote.RestApi
import kotlinx.coroutines.flow.SharedFlow

interface DriveStore {
    fun reset(pageStart: Int, pageEnd: Int)
    fun getDrive(id: String): MileIQDrive?
    fun getOldDrive(id: String): MileIQDrive?

    fun removeDrive(driveId: String)
    fun removeVehicle(driveId: String)

    fun updateVehicle(driveId: String, vehicle: RestApi.Vehicle)

    fun getAllDrives(): List<MileIQDrive>
    fun getDrivesByRoundTripId(roundTripId: String?): List<MileIQDrive>
    fun getIndexedDrivesByRoundTripId(roundTripId: String): List<Pair<MileIQDrive, Int>>
    /**
     * A null page index is read as the first page.
     */
    fun getDrivesPage(pageIndex: Int?): List<MileIQDrive>
    fun getIndexedDrive(driveId: String): Pair<MileIQDrive, Int>?
    fun hasMorePages(): Boolean
    val signalFlow: SharedFlow<ActivityRecognitionDeviceEvent>

    /**
     * Suspends because storing a page can emit on signalFlow.
     */
    suspend fun putPage(drives: List<MileIQDrive>, pageIndex: Int, hasMorePages: Boolean)
    suspend fun replaceDrives(oldDrives: List<MileIQDrive>, newDriveId: String)

    /**
     * Commits a join started by joinDrives, after which it can no longer be undone.
     */
    suspend fun persistJoinedDrive(firstOldId: String, secondOldId: String, joinedDrive: MileIQDrive)
    suspend fun restoreDrive(driveId: String)
    fun addIndexedDrive(driveId: String, indexedDriveType: Int)
    fun joinDrives(firstDriveId: String, secondDriveId: String)
    fun undoJoinDrives(firstDriveId: String, secondDriveId: String)
    fun removeRoundTripDrives(driveId: String)

    suspend fun clearAll()
    fun clearNamedLocation(locationId: String)
    fun renameNamedLocation(oldLocationId: String, locationId: String)
    fun clearRoundTripId(roundTripId: String)
}
