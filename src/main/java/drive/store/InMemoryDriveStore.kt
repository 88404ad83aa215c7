/*
 * Keeps drives in memory keyed by id and serves them in pages of ten, latest endedAt first.
 * putPage fills the visible map and getDrivesPage reads it. addIndexedDrive sets drives aside so
 * that restoreDrive can bring them back after removeDrive. joinDrives keeps both originals so that
 * undoJoinDrives works until persistJoinedDrive commits. Drives sharing a non-empty roundTripId
 * move together.
 */
package drive.store

import com.cyronia.mileiq.service.api.types.MileIQDrive
import app.remote.RestApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@Singleton
class InMemoryDriveStore @Inject constructor() : DriveStore {

    private val drivesById = LinkedHashMap<String, MileIQDrive>()
    /**
     * Drives set aside by addIndexedDrive, each with the caller's type, which restoreDrive copies
     * back.
     */
    private val indexedDrivesById = LinkedHashMap<String, Pair<MileIQDrive, Int>>()
    // Original drives kept while they are shown joined, so the join can be undone.
    private val joinedDrivesById = LinkedHashMap<String, MileIQDrive>()

    /**
     * Has no replay or buffer, so emit suspends until current subscribers receive the value, and a
     * value emitted with no subscriber is lost.
     */
    private val signals = MutableSharedFlow<ActivityRecognitionDeviceEvent>()
    override val signalFlow: SharedFlow<ActivityRecognitionDeviceEvent>
        get() = signals

    private var pageStart: Int = -1
    private var pageEnd: Int = -1

    private var hasMorePages: Boolean = false

    override fun getDrive(id: String): MileIQDrive? = drivesById[id]

    override fun getOldDrive(id: String): MileIQDrive? = joinedDrivesById[id]

    override fun reset(pageStart: Int, pageEnd: Int) {
        hasMorePages = false
        drivesById.clear()
        this.pageStart = pageStart
        this.pageEnd = pageEnd
    }

    /**
     * Removes the drive's whole round trip when it has a non-empty roundTripId; an unknown id
     * removes nothing.
     */
    override fun removeDrive(driveId: String) {
        val driveRef = drivesById[driveId]
        val roundTripId = driveRef?.roundTripId
        if (roundTripId.isNullOrEmpty()) {
            drivesById.remove(driveId)
        } else {
            getDrivesByRoundTripId(driveRef?.roundTripId ?: "").forEach {
                drivesById.remove(it.driveId)
            }
        }
    }

    override fun removeVehicle(driveId: String) {
        drivesById[driveId]?.removeVehicle()
    }

    override fun updateVehicle(driveId: String, vehicle: RestApi.Vehicle) {
        drivesById[driveId]?.updateVehicle(vehicle)
    }

    override fun getAllDrives(): List<MileIQDrive> = drivesById.values.toList()

    /**
     * Null or empty ids match nothing, so drives without a round trip are never grouped.
     */
    override fun getDrivesByRoundTripId(roundTripId: String?): List<MileIQDrive> {
        if (roundTripId.isNullOrEmpty()) return emptyList()
        return drivesById.values.filter { it.roundTripId == roundTripId }
    }

    override fun getIndexedDrivesByRoundTripId(roundTripId: String): List<Pair<MileIQDrive, Int>> {
        if (roundTripId.isEmpty()) return emptyList()
        return indexedDrivesById.values.filter { it.first.roundTripId == roundTripId }
    }

    /**
     * With 15 drives, page 0 covers 0..9 and page 1 covers 10..14 because end 19 is past the last
     * index; page 2 gives the empty range 20..14, which slice turns into an empty list.
     */
    override fun getDrivesPage(pageIndex: Int?): List<MileIQDrive> {
        val allDrives = getAllDrives()
            .sortedWith(EndedAtComparator())
        if (allDrives.isEmpty()) {
            return emptyList()
        }

        val start = pageStartIndex(pageIndex)
        val end = start.pageEndIndex()
        return when {
            start < 0 -> emptyList()
            end <= allDrives.size - 1 -> allDrives.slice(start..end)
            else -> allDrives.slice(start..allDrives.lastIndex)
        }
    }

    override fun getIndexedDrive(driveId: String): Pair<MileIQDrive, Int>? {
        return indexedDrivesById[driveId]
    }

    override fun hasMorePages(): Boolean = hasMorePages

    /**
     * hasMorePages is saved even when the page is skipped. A page is stored only while the map
     * holds at most pageIndex * 10 drives, so page 2 is skipped once 25 are present.
     */
    override suspend fun putPage(drives: List<MileIQDrive>, pageIndex: Int, hasMorePages: Boolean) {
        this.hasMorePages = hasMorePages
        if (drives.isEmpty() || drivesById.size > pageIndex * 10) {
            return
        }
        drivesById.putAll(drives.associateBy { it.driveId })
        signals.emit(DriveRefreshSignal)
    }

    /**
     * Drops the entry under newDriveId and puts each old drive back under its own id, without
     * emitting.
     */
    override suspend fun replaceDrives(oldDrives: List<MileIQDrive>, newDriveId: String) {
        drivesById.remove(newDriveId)
        oldDrives.forEach { drivesById[it.driveId] = it }
    }

    /**
     * Discards both undo snapshots, so undoJoinDrives later returns early, and stores the joined
     * drive under its own id before emitting.
     */
    override suspend fun persistJoinedDrive(firstOldId: String, secondOldId: String, joinedDrive: MileIQDrive) {
        joinedDrivesById.remove(firstOldId)
        joinedDrivesById.remove(secondOldId)
        drivesById.remove(secondOldId)
        drivesById[joinedDrive.driveId] = joinedDrive

        signals.emit(DrivesJoinedEvent(joinedDrive, firstOldId, secondOldId))
    }

    /**
     * Reads the set-aside map, so an id never passed to addIndexedDrive does nothing; for a round
     * trip, every set-aside drive of that trip is restored.
     */
    override suspend fun restoreDrive(driveId: String) {
        val drive = indexedDrivesById[driveId]?.first
        val roundTripId = drive?.roundTripId
        if (roundTripId.isNullOrEmpty()) {
            if (drive == null) {
                return
            } else {
                drivesById[driveId] = drive
            }
        } else {
            getIndexedDrivesByRoundTripId(drive?.roundTripId ?: "").forEach {
                drivesById[it.first.driveId] = it.first
            }
        }
    }

    /**
     * An id that is not visible is ignored; for a round trip, each visible member is set aside
     * with the same type.
     */
    override fun addIndexedDrive(driveId: String, indexedDriveType: Int) {
        val drive = drivesById[driveId] ?: return
        val roundTripId = drive.roundTripId
        if (roundTripId.isNullOrEmpty()) {
            indexedDrivesById[driveId] = Pair(drive, indexedDriveType)
        } else {
            getDrivesByRoundTripId(drive.roundTripId).forEach { otherDrive ->
                indexedDrivesById[otherDrive.driveId] = Pair(otherDrive, indexedDriveType)
            }
        }
    }

    /**
     * Both ids must be visible, or nothing changes; the originals are saved before removal so that
     * undo can restore them.
     */
    override fun joinDrives(firstDriveId: String, secondDriveId: String) {
        val destDrive = getDrive(firstDriveId) ?: return
        val startDrive = getDrive(secondDriveId) ?: return

        joinedDrivesById[firstDriveId] = destDrive
        joinedDrivesById[secondDriveId] = startDrive

        drivesById.remove(firstDriveId)
        drivesById.remove(secondDriveId)

        val joinedDrive = MileIQDrive.createDisplayJoinedDrive(destDrive, startDrive, secondDriveId)
        drivesById[joinedDrive.driveId] = joinedDrive
    }

    /**
     * Needs both snapshots; removing secondDriveId first means the originals are appended to the
     * end of the map's insertion order.
     */
    override fun undoJoinDrives(firstDriveId: String, secondDriveId: String) {
        val firstDrive = joinedDrivesById[firstDriveId] ?: return
        val secondDrive = joinedDrivesById[secondDriveId] ?: return

        drivesById.remove(secondDriveId)

        drivesById[firstDriveId] = firstDrive
        drivesById[secondDriveId] = secondDrive

        joinedDrivesById.remove(firstDriveId)
        joinedDrivesById.remove(secondDriveId)
    }

    /**
     * Once dropped, a drive or its whole round trip can no longer be restored.
     */
    override fun removeRoundTripDrives(driveId: String) {
        val roundTripId = getIndexedDrive(driveId)?.first?.roundTripId
        if (roundTripId.isNullOrEmpty()) {
            indexedDrivesById.remove(driveId)
        } else {
            getIndexedDrivesByRoundTripId(roundTripId).forEach { roundTripDrive ->
                indexedDrivesById.remove(roundTripDrive.first.driveId)
            }
        }
    }

    /**
     * Only the visible map and hasMorePages are reset; set-aside and joined snapshots stay.
     */
    override suspend fun clearAll() {
        drivesById.clear()
        hasMorePages = false
        signals.emit(DriveRefreshSignal)
    }

    /**
     * Changes the stored drive objects in place, because getAllDrives copies the list but not the
     * drives; a drive that starts and ends at the location loses both ids.
     */
    override fun clearNamedLocation(locationId: String) {
        val drives = getAllDrives()
        drives.forEach { drive ->
            if (drive.startNamedLocationId == locationId) {
                drive.startNamedLocationId = null
            }
        }
        drives.forEach { drive ->
            if (drive.endNamedLocationId == locationId) {
                drive.endNamedLocationId = null
            }
        }
    }

    /**
     * Uses the same in-place edit as clearNamedLocation.
     */
    override fun renameNamedLocation(oldLocationId: String, locationId: String) {
        val drives = getAllDrives()
        drives.forEach { drive ->
            if (drive.startNamedLocationId == oldLocationId) {
                drive.startNamedLocationId = locationId
            }
        }
        drives.forEach { drive ->
            if (drive.endNamedLocationId == oldLocationId) {
                drive.endNamedLocationId = locationId
            }
        }
    }

    /**
     * Afterwards, removeDrive and addIndexedDrive treat these drives as standalone.
     */
    override fun clearRoundTripId(roundTripId: String) {
        drivesById.values.forEach { drive ->
            if (drive.roundTripId == roundTripId) {
                drive.roundTripId = null
            }
        }
    }

    private class EndedAtComparator : Comparator<MileIQDrive> {
        override fun compare(o1: MileIQDrive, o2: MileIQDrive): Int {
            // Swapping the arguments sorts by endedAt in descending order.
            return compareValues(o2.endedAt, o1.endedAt)
        }
    }

    /**
     * Pages hold ten drives each, so page 3 starts at index 30.
     */
    private fun pageStartIndex(pageIndex: Int?) = (pageIndex ?: 0) * 10
    /**
     * Inclusive last index, so a start of 30 gives 39.
     */
    private fun Int.pageEndIndex() = this + 10 - 1
}
