/*
 * Keeps an in-memory map of notes keyed by drive id in a state flow, and writes note edits through
 * to the drive store. A background collector rebuilds the map on refresh signals and merges joined
 * drives into it. Adds and updates first save the drive, then change the map from the save
 * callback. Readers get either the current snapshot for one drive or a flow of all notes.
 */
package app.notes

import android.content.Context
import app.drive.notes.Notes
import app.drive.notes.toNotes
import app.logging.Logger2
import app.remote.RestApi
import com.cyronia.iqupdate.Callback2
import drive.store.DriveRefreshSignal
import drive.store.DriveStore
import drive.store.DrivesJoinedEvent
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class NotesRepositoryImpl @Inject constructor(
    private val drivesStore: DriveStore,
    private val context: Context,
) : NotesRepository {

    /**
     * Every change replaces the map through update, so collectors see a new value. The map is
     * empty until the first signal or save callback arrives, so lookups return null until then.
     */
    private val notesFlow: MutableStateFlow<Map<String, Notes>> = MutableStateFlow(emptyMap())

    init {
        // Keeps the cached notes in sync with the drive store's signals
        MainScope().launch(Dispatchers.Default) {
            // A signal that matches neither branch is ignored.
            drivesStore.signalFlow.collect { event ->
                when (event) {
                    is DrivesJoinedEvent -> applyDriveEvent(event)

                    DriveRefreshSignal -> {
                        notesFlow.update {
                            // Replaces the whole map with one entry per drive in the store, which
                            // drops any cached entry that has no drive behind it.
                            drivesStore.getAllDrives()
                                .associate { it.driveId to it.toNotes() }
                        }
                    }
                }
            }
        }
    }

    private fun applyDriveEvent(event: DrivesJoinedEvent) {
        val joined = event.joinedDrive
        // For example, joining drives A and B into C removes A and B and adds C. If C reuses A's
        // id, the put after the removes keeps it.
        notesFlow.update { current ->
            current.toMutableMap().apply {
                remove(event.firstOldDriveId)
                remove(event.secondOldDriveId)
                this[joined.driveId] = joined.toNotes()
            }
        }
    }

    private fun persistNotes(driveEntity: Notes, onDone: () -> Unit) {
        // If the store has no drive with this id, nothing is saved and onDone never runs, so the
        // caller's cache change is skipped.
        val updatedDrive = drivesStore.getDrive(driveEntity.driveId) ?: return
        updatedDrive.updateNotes(driveEntity.description)
        // Parking and toll fees go to the drive as Double values converted from the BigDecimal
        // fields.
        updatedDrive.updateParkingFees(driveEntity.parkingPrice.toDouble())
        updatedDrive.updateTollFees(driveEntity.tollsPrice.toDouble())

        updatedDrive.save(context, RestApi.getUpdater(), object : Callback2<Void> {
            override fun onSuccess(t: Void?) {
                Logger2.logger.log("notes updated for drive - ${updatedDrive.driveId}")
                onDone()
            }

            // The drive already holds the new values, so the cache takes them too: the next edit
            // starts from them and does not write the earlier ones back.
            override fun onFailure(ex: Exception?) {
                Logger2.logger.log("notes update failed for drive - ${updatedDrive.driveId}")
                onDone()
            }
        })
    }

    /**
     * Every emission is a success that wraps the map's values, listed in the map's iteration
     * order.
     */
    override fun observeNotesForDrives(): Flow<Result<List<Notes>>> =
        notesFlow.map { map -> Result.success(map.values.toList()) }

    override suspend fun addNotesForDrive(
        driveId: String,
        notes: String,
        parkingFees: BigDecimal,
        tollFees: BigDecimal,
    ) {
        // The cache is updated once the save is answered, with the values the drive now holds.
        withContext(Dispatchers.Default) {
            // Both id and driveId are set to the drive id.
            val newDrive = Notes(
                id = driveId,
                description = notes,
                parkingPrice = parkingFees,
                tollsPrice = tollFees,
                driveId = driveId
            )

            persistNotes(newDrive) {
                notesFlow.update { current ->
                    current.toMutableMap().apply { put(driveId, newDrive) }
                }
            }
        }
    }

    override suspend fun updateNotesForDrive(driveEntity: Notes) {
        withContext(Dispatchers.Default) {
            persistNotes(driveEntity) {
                notesFlow.update { current ->
                    if (current.containsKey(driveEntity.driveId)) {
                        current.toMutableMap().apply { put(driveEntity.driveId, driveEntity) }
                    } else {
                        current
                    }
                }
            }
        }
    }

    override suspend fun getNotesForDrive(driveId: String): Notes? = withContext(Dispatchers.Default) {
        // Reads the cached snapshot only and does not consult the drive store.
        notesFlow.value[driveId]
    }
}
