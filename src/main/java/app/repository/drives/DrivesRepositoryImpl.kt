/*
 * Suspend methods turn each callback-based server call into a Result, using
 * suspendCancellableCoroutine around Bolts Task continuations and Callback2 saves. After a
 * successful save the method changes the local DriveStore and then emits an ActionEvent on the
 * updates flow. Join previews, cancels, deletes from view and named-location edits change only the
 * store. Route counters are changed only when UserManager.shouldUseCommonRoutes() is true. Undo
 * methods look drives up through the indexed entries added by setDriveCategory, so that call must
 * come before an undo.
 */
package app.repository.drives

import android.content.Context
import android.text.TextUtils
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.analytics2.AnalyticsCoreManager
import app.analytics2.ApiClient2
import app.analytics2.UserManager
import app.common.RouteInfoPropagator
import app.common.unitSourceName
import app.drivelist.delete.DeleteReason
import app.drives.DriveSummaryMapper
import app.drives2.ClassifyController
import app.drives2.Drive
import app.drives2.purposeToCode
import app.alveto.NamedLocationRepository
import app.remote.MileIQRepository
import app.remote.RestApi
import app.repository.vehicles.VehiclesRepository
import bolts.Continuation
import bolts.Task
import com.cyronia.iqtypes.RestResult
import com.cyronia.iqupdate.Callback2
import com.cyronia.mileiq.service.api.types.IDriveMutable
import com.cyronia.mileiq.service.api.types.JoinResult
import com.cyronia.mileiq.service.api.types.MileIQDrive
import com.cyronia.mileiq.service.api.types.UngroupResult
import com.cyronia.mileiq.service.api.types.UnjoinResult
import drive.store.DriveStore
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for drives that keeps the local DriveStore in step with server saves and tells
 * observers through a shared flow whenever the visible list may have changed. Every successful
 * undo sends the restored drive's id through that flow.
 */
@Singleton
class DrivesRepositoryImpl @Inject constructor(
    private val mileIQ: MileIQRepository,
    private val drivesStore: DriveStore,
    locationsRepository: NamedLocationRepository,
    private val vehiclesRepository: VehiclesRepository,
    private val context: Context
) : DrivesRepository {

    /**
     * With no replay, events sent while nobody collects are lost. The one-slot extra buffer with
     * DROP_LATEST means emit never suspends and tryEmit always succeeds. If a slow collector
     * already has one event pending, newer events are dropped.
     */
    private val updates = MutableSharedFlow<ActionEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    /**
     * Captured once at construction. It gates every route-counter update on
     * shouldUseCommonRoutes().
     */
    private val instance: UserManager = UserManager.getInstance()
    /**
     * Turns stored drives into Drive list items, through toSummary with the drive's round-trip
     * siblings or through summarize.
     */
    private val routeRepository = DriveSummaryMapper(locationsRepository)

    /**
     * Bridges the Bolts unjoin task into a waiting coroutine. A success may carry null results,
     * which undoJoinedDrives treats as nothing to replace.
     */
    private class UnjoinListener(private val continuation: CancellableContinuation<Result<UnjoinResult?>>) :
        Continuation<RestResult<UnjoinResult>, Unit> {

        override fun then(task: Task<RestResult<UnjoinResult>>) {
            // task.error can be null here, for example when the task was cancelled, so a fallback
            // exception keeps the Result a failure.
            if (task.isCancelled || task.isFaulted) {
                continuation.resume(Result.failure(task.error ?: Exception("Unjoin cancelled")))
            } else {
                continuation.resume(Result.success(task.result?.results))
            }
        }
    }

    /**
     * Resumes with the joined drive, which may be null. confirmJoinDrives turns a null drive into
     * a failure.
     */
    private class JoinListener(private val continuation: CancellableContinuation<Result<MileIQDrive?>>) :
        Continuation<RestResult<JoinResult>, Unit> {

        override fun then(task: Task<RestResult<JoinResult>>) {
            if (task.isCancelled || task.isFaulted) {
                continuation.resume(Result.failure(task.error ?: Exception("Join cancelled")))
            } else {
                continuation.resume(Result.success(task.result?.results?.joinedDrive))
            }
        }
    }

    /**
     * An inner class, so it can reach drivesStore and context. It holds the round trip id and its
     * drives so the success path can clear the id locally and report them.
     */
    private inner class UngroupListener constructor(
        private val continuation: CancellableContinuation<Result<Unit>>,
        private val roundTripId: String,
        private val drives: List<MileIQDrive>
    ) : Continuation<RestResult<List<UngroupResult>>, Unit> {

        override fun then(task: Task<RestResult<List<UngroupResult>>>) {
            if (task.isCancelled || task.isFaulted) {
                continuation.resume(Result.failure(task.error ?: Exception("Ungroup cancelled")))
            } else {
                // The round trip id is cleared before the coroutine resumes, so the store is
                // already ungrouped when ungroupDrive emits its refresh event.
                drivesStore.clearRoundTripId(roundTripId)
                for (ungroupResult in task.result?.results.orEmpty()) {
                    Timber.d("ungroup completed driveID = %s", ungroupResult.objectId)
                }
                // The drives list was captured before the server call, so analytics sees the
                // members as they were while still grouped.
                AnalyticsCoreManager.getInstance().trackRoundTripCard("Ungroup", context, drives)
                continuation.resume(Result.success(Unit))
            }
        }
    }

    /**
     * Adapts a plain drive save to Result<Unit>, keeping the save's exception when there is one.
     */
    private class SaveDriveCallback(
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(result: Void?) {
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception?) {
            continuation.resume(Result.failure(exception ?: Exception("Failed to save drive")))
        }
    }

    /**
     * An inner class, so that a confirmed delete can call logUndoDeletedOf before the coroutine
     * resumes.
     */
    private inner class DeleteDriveCallback(
        private val drive: IDriveMutable,
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(result: Void?) {
            Timber.d("Drive deleted=%s", drive.driveId)
            logUndoDeletedOf(drive)
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception?) {
            Timber.d("Drive delete failed! Id=%s", drive.driveId)
            continuation.resume(Result.failure(Exception()))
        }
    }

    /**
     * vehicle is null when the id was not found. The save then goes ahead with the drive's vehicle
     * unchanged, and the log shows "None".
     */
    private class UpdateVehicleCallback(
        private val vehicle: RestApi.Vehicle?,
        private val drive: IDriveMutable,
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(result: Void?) {
            Timber.d("Update vehicle drive=%s vehicle=%s", drive.objectId, if (vehicle != null) vehicle.objectId else "None")
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception?) {
            Timber.e(exception, "Update vehicle drive=%s vehicle=%s", drive.objectId, if (vehicle != null) vehicle.objectId else "None")
            continuation.resume(Result.failure(Exception()))
        }
    }

    /**
     * Resolves the coroutine waiting on the save made by removeVehicleFromDrive.
     */
    private class RemoveVehicleCallback(
        private val drive: IDriveMutable,
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(update: Void?) {
            Timber.d("Removed vehicle for drive=%s", drive.objectId)
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception?) {
            Timber.e(exception, "Removing vehicle for drive=%s failed", drive.objectId)
            continuation.resume(Result.failure(Exception()))
        }
    }

    /**
     * Runs on the IO dispatcher. A missing drive fails with no server call. A round trip deletes
     * every member through deleteRoundTripRecords. A single drive gets the reason's id as its
     * state and is saved. Observers get a refresh event only on success.
     */
    override suspend fun deleteDrive(driveId: String, reason: DeleteReason): Result<Unit> = withContext(Dispatchers.IO) {
        val drive = drivesStore.getDrive(driveId)
        // Looks the drive up again and checks for a non-empty roundTripId, so a drive with an
        // empty id is deleted as a single drive.
        val isRoundTrip = isRoundTripDrive(driveId)
        val saveError = when (drive) {
            null -> Result.failure(Exception("Can't delete drive! Drive is null!"))
            else -> if (isRoundTrip) {
                deleteRoundTripRecords(drive.roundTripId, reason)
            } else {
                // The state is set on the stored object before saving, so the save carries the
                // reason.
                drive.updateState(reason.id)
                deleteDriveRecord(context, drive)
            }
        }

        if (saveError.isFailure) {
            return@withContext Result.failure(
                saveError.exceptionOrNull() ?: Exception("Failed to delete drive!")
            )
        }

        // Round-trip members were already removed one by one inside deleteRoundTripRecords, so
        // only a single drive is removed here.
        if (!isRoundTrip) {
            drivesStore.removeDrive(driveId)
        }
        updates.emit(ActionEvent.ActionEventClear())
        Result.success(Unit)
    }

    /**
     * Empties the store, then sends a refresh so observers reload from scratch.
     */
    override suspend fun reloadAllDrives() {
        drivesStore.clearAll()
        updates.emit(ActionEvent.ActionEventClear())
    }

    /**
     * Both drives are looked up when the coroutine starts. If either is missing, it fails with no
     * server call. On success the joined drive is written into the store under both ids before the
     * refresh event goes out.
     */
    override suspend fun confirmJoinDrives(primaryDriveId: String, secondaryDriveId: String): Result<MileIQDrive> {
        val result = suspendCancellableCoroutine<Result<MileIQDrive?>> { cont ->
            val primary = drivesStore.getOldDrive(primaryDriveId)
            val secondary = drivesStore.getOldDrive(secondaryDriveId)

            if (primary == null || secondary == null) {
                cont.resume(Result.failure(Exception()))
            } else {
                // The server call uses the objectId of each stored drive, not the ids passed in.
                ApiClient2.getInstance().joinDrives(context, primary.objectId, secondary.objectId)
                    .continueWith(JoinListener(cont))
            }
        }

        if (result.isFailure) {
            return Result.failure(result.exceptionOrNull() ?: Exception("Failed to join drives!"))
        }

        // A successful response with no joined drive is still a failure, and the store is left
        // unchanged.
        val joinedDrive = result.getOrNull() ?: return Result.failure(Exception("No joined drive"))
        drivesStore.persistJoinedDrive(primaryDriveId, secondaryDriveId, joinedDrive)
        updates.emit(ActionEvent.ActionEventClear())
        return Result.success(joinedDrive)
    }

    /**
     * Local only: the store applies the location change and observers are told to refresh.
     */
    override suspend fun notifyDriveUpdate(driveId: String, locationId: String) {
        drivesStore.renameNamedLocation(driveId, locationId)
        updates.emit(ActionEvent.ActionEventClear())
    }

    /**
     * Returns null when the store has no such drive. Otherwise the summary is built with the
     * drive's round-trip siblings.
     */
    override fun getDrive(driveId: String): Drive? {
        val drive = drivesStore.getDrive(driveId)
        return drive?.let { routeRepository.toSummary(it, drivesStore.getDrivesByRoundTripId(it.roundTripId)) }
    }

    /**
     * Uses the same indexed lookup as the undo methods and returns the stored index as the
     * position. Returns null when nothing is indexed for the id.
     */
    override fun findDriveWithPosition(driveId: String): Pair<Drive, Int>? {
        val (drive, position) = drivesStore.getIndexedDrive(driveId) ?: return null
        val item = routeRepository.toSummary(drive, drivesStore.getDrivesByRoundTripId(drive.roundTripId))
        return item to position
    }

    /**
     * Same order as updateDriveVehicle: server save first, then the store change and the refresh
     * event, all on the IO dispatcher.
     */
    override suspend fun removeDriveVehicle(driveId: String): Result<Unit> = withContext(Dispatchers.IO) {
        val saveError = drivesStore.getDrive(driveId).let { drive ->
            if (drive != null) {
                removeVehicleFromDrive(drive)
            } else {
                Result.failure(Exception("Failed to remove vehicle from drive! Drive is null!"))
            }
        }

        if (saveError.isFailure) {
            return@withContext Result.failure(
                saveError.exceptionOrNull() ?: Exception("Failed to remove vehicle from drive!")
            )
        }

        drivesStore.removeVehicle(driveId)
        updates.emit(ActionEvent.ActionEventClear())
        Result.success(Unit)
    }

    /**
     * The vehicle is resolved twice. The server save uses UserManager's vehicle manager, and the
     * store update uses vehiclesRepository. If the second lookup finds nothing, the store keeps
     * its old vehicle, but the event and success are still returned.
     */
    override suspend fun updateDriveVehicle(driveId: String, vehicleId: String): Result<Unit> = withContext(Dispatchers.IO) {
        val saveError = drivesStore.getDrive(driveId).let { drive ->
            if (drive != null) {
                updateVehicleForDrive(drive, vehicleId)
            } else {
                Result.failure(Exception("Failed to update vehicle for drive! Drive is null!"))
            }
        }

        if (saveError.isFailure) {
            return@withContext Result.failure(
                saveError.exceptionOrNull() ?: Exception("Failed to update vehicle for drive!")
            )
        }

        vehiclesRepository.findVehicle(vehicleId)?.let {
            drivesStore.updateVehicle(driveId, it)
        }
        updates.emit(ActionEvent.ActionEventClear())
        Result.success(Unit)
    }

    /**
     * Local only. It reverses previewJoinDrives without any server call.
     */
    override suspend fun cancelDriveJoin(firstDriveId: String, secondDriveId: String) {
        drivesStore.undoJoinDrives(firstDriveId, secondDriveId)
        updates.emit(ActionEvent.ActionEventClear())
    }

    /**
     * Does nothing when the drive is missing or common routes are off. Otherwise it bumps the
     * route's unclassified count and hands the drive and every stored drive to
     * RouteInfoPropagator.
     */
    override fun markDriveUnclassified(driveId: String) {
        val drive = drivesStore.getDrive(driveId) ?: return
        if (!instance.shouldUseCommonRoutes()) return

        drive.incrementRouteUnclassifiedDrivesCount()
        RouteInfoPropagator.propagateRouteInfo(drive, drivesStore.getAllDrives())
    }

    /**
     * Resets the store for the given arguments, then builds a Pager. The remote mediator fetches
     * from mileIQ into drivesStore, and each new data source reads pages back out of the same
     * store.
     */
    @OptIn(ExperimentalPagingApi::class)
    override fun getPagedDrives(pageSize: Int, bufferAhead: Int): Flow<PagingData<Drive>> {
        drivesStore.reset(pageSize, bufferAhead)

        // Local pages always hold 10 items. The pageSize argument goes only to the store reset and
        // the mediator.
        val config = PagingConfig(pageSize = 10, enablePlaceholders = false, initialLoadSize = 10)
        // The mediator's error callback is not a suspend function, so it uses tryEmit. With the
        // flow's buffer settings this never fails, but the error event can be dropped if one event
        // is already pending.
        val pagingSource = UnclassifiedDrivesRemoteMediator(mileIQ, pageSize, bufferAhead, drivesStore) { error ->
            updates.tryEmit(ActionEvent.ActionEventWithId(error))
        }

        return Pager(
            config = config,
            remoteMediator = pagingSource,
            pagingSourceFactory = { UnclassifiedDrivesDataSource(10, drivesStore, routeRepository) }
        ).flow
    }

    /**
     * Local only: the two drives are shown joined in the store. confirmJoinDrives makes it final
     * on the server, and cancelDriveJoin puts them back.
     */
    override suspend fun previewJoinDrives(firstDriveId: String, secondDriveId: String) {
        drivesStore.joinDrives(firstDriveId, secondDriveId)
        updates.emit(ActionEvent.ActionEventClear())
    }

    /**
     * Undo looks the drive up by index, so it still works after the drive has been removed from
     * the visible list. A round trip undoes every member that can still be found and stops at the
     * first failed save. On success the drive is put back in the list and selected.
     */
    override suspend fun undoDriveDeletion(driveId: String): Result<Unit> {
        // Looked up before switching to the IO dispatcher, through the indexed drives added by
        // setDriveCategory.
        val drive = drivesStore.getIndexedDrive(driveId)?.first
        return withContext(Dispatchers.IO) {
            if (drive == null) {
                return@withContext Result.failure(Exception("Failed to undo delete drive! Drive is null!"))
            }
            val result = if (drive.roundTripId.isNullOrEmpty()) {
                undoSingleDriveDeletion(drive)
            } else {
                // Round-trip members are also read from the indexed drives, so only members
                // indexed for undo are reset.
                undoRoundTripDeletion(drivesStore.getIndexedDrivesByRoundTripId(drive.roundTripId))
            }
            if (result.isSuccess) {
                // Only the requested drive is restored with its round trip. The selection event is
                // sent after the store is updated.
                drivesStore.restoreDrive(driveId)
                updates.emit(ActionEvent.ActionEventSelected(drive.driveId))
                Result.success(Unit)
            } else {
                // Members saved before the failing one keep their reset state, but restoreDrive is
                // not called and no event is sent.
                Result.failure(result.exceptionOrNull() ?: Exception("Failed to undo delete drive!"))
            }
        }
    }

    /**
     * Unlike the other save methods, it does not switch dispatcher. The stored drive is changed in
     * place before the save, and on success only a refresh event is sent.
     */
    override suspend fun updateDriveNamedLocation(
        driveId: String,
        namedLocationId: String,
        isStartLocation: Boolean
    ): Result<Unit> {
        val drive = drivesStore.getDrive(driveId) ?: return Result.failure(Exception("Drive not found"))

        if (isStartLocation) {
            drive.updateStartNamedLocationId(namedLocationId)
        } else {
            drive.updateEndNamedLocationId(namedLocationId)
        }

        // The save's own exception comes back unchanged through SaveDriveCallback.
        val saveResult = suspendCancellableCoroutine<Result<Unit>> { cont ->
            drive.save(context, RestApi.getUpdater(), SaveDriveCallback(cont))
        }

        if (saveResult.isFailure) {
            return saveResult
        }

        updates.emit(ActionEvent.ActionEventClear())
        return Result.success(Unit)
    }

    /**
     * Local only: the store clears the named location and observers refresh.
     */
    override suspend fun clearDrivePrompt(driveId: String) {
        drivesStore.clearNamedLocation(driveId)
        updates.emit(ActionEvent.ActionEventClear())
    }

    /**
     * A round trip classifies every member with the same category and purpose, stopping at the
     * first failed save. On success only driveId is passed to removeDrive before the refresh
     * event.
     */
    override suspend fun classifyDrive(driveId: String, classification: ClassifyController, purpose: String): Result<Unit> = withContext(Dispatchers.IO) {
        val saveError = when (val drive = drivesStore.getDrive(driveId)) {
            null -> Result.failure(Exception("Failed to classify drive! Drive is null!"))
            else -> {
                val isRoundTrip = !drive.roundTripId.isNullOrEmpty()
                // Converts the classification into the Int category code stored on the drive and
                // used by recordClassification.
                val backendCategory = classification.purposeToCode()

                if (isRoundTrip) {
                    val roundDrives = drivesStore.getDrivesByRoundTripId(drive.roundTripId)
                    applyRoundTripClassification(roundDrives, backendCategory, purpose)
                } else {
                    applyClassification(drive, backendCategory, purpose)
                }
            }
        }

        if (saveError.isFailure) {
            return@withContext Result.failure(
                saveError.exceptionOrNull() ?: Exception("Failed to classify drive!")
            )
        }

        drivesStore.removeDrive(driveId)
        updates.emit(ActionEvent.ActionEventClear())
        Result.success(Unit)
    }

    /**
     * Mirrors the counter changes made by classifyDriveShowsPrompt: the streak goes down, the
     * unclassified count goes up, the classified total goes down and the prompted flag is cleared.
     * It then propagates the result to the route. No-op when the drive is missing or common routes
     * are off.
     */
    override fun rejectDriveClassification(driveId: String) {
        val drive = drivesStore.getDrive(driveId) ?: return
        if (!instance.shouldUseCommonRoutes()) return

        drive.decrementRouteClassificationStreak()
        drive.incrementRouteUnclassifiedDrivesCount()
        drive.decrementRouteTotalDrivesClassified()
        drive.setRoutePrompted(false)
        RouteInfoPropagator.propagateRouteInfo(drive, drivesStore.getAllDrives())
    }

    /**
     * Undo the classification of a drive, or of its whole round trip, and notify observers. The
     * drive is looked up among the drives kept for undo; when none is found, there is no store
     * refresh and no event.
     */
    override suspend fun undoDriveClassification(driveId: String): Result<Unit> {
        val drive = drivesStore.getIndexedDrive(driveId)?.first
        return withContext(Dispatchers.IO) {
            if (drive == null) {
                return@withContext Result.failure(Exception("Failed to undo classify drive! Drive is null!"))
            }
            // A null or empty round trip id means the drive stands alone; otherwise the whole
            // round trip is undone together.
            val result = if (drive.roundTripId.isNullOrEmpty()) {
                undoSingleDriveClassification(drive)
            } else {
                // Round-trip members come from the indexed drives, and each pair's index is not
                // used by the undo.
                undoRoundTripClassification(drivesStore.getIndexedDrivesByRoundTripId(drive.roundTripId))
            }
            if (result.isSuccess) {
                // Only the requested drive is restored with its round trip, then selected.
                drivesStore.restoreDrive(driveId)
                updates.emit(ActionEvent.ActionEventSelected(drive.driveId))
                Result.success(Unit)
            } else {
                Result.failure(result.exceptionOrNull() ?: Exception("Failed to undo classify drive!"))
            }
        }
    }

    /**
     * Fails without a server call when the drive is missing or has no roundTripId. Otherwise all
     * drives in the trip are ungrouped on the server, and the local round-trip id is cleared in
     * the success callback.
     */
    override suspend fun ungroupDrive(driveId: String): Result<Unit> {
        val roundTripId = drivesStore.getDrive(driveId)?.roundTripId
        val result = suspendCancellableCoroutine<Result<Unit>> { cont ->
            when {
                roundTripId.isNullOrEmpty() -> cont.resume(
                    Result.failure(Exception("No roundTripId or no drive with id - $driveId"))
                )
                else -> {
                    // Every member's objectId is sent, so the whole trip is ungrouped in one
                    // server call, not just the requested drive.
                    val drivesInRoundTrip = drivesStore.getDrivesByRoundTripId(roundTripId)
                    val driveIds = ArrayList(drivesInRoundTrip.map { it.objectId })
                    ApiClient2.getInstance().ungroupDrives(context, driveIds)
                        .continueWith(UngroupListener(cont, roundTripId, drivesInRoundTrip))
                }
            }
        }
        // The round trip id was already cleared in UngroupListener, so the event reflects the
        // ungrouped store.
        if (result.isSuccess)
            updates.emit(ActionEvent.ActionEventClear())
        return result
    }

    /**
     * The server unjoin needs only the primary id. The secondary id is used locally to tell the
     * store which entry the unjoined drives replace.
     */
    override suspend fun undoJoinedDrives(primaryDriveId: String, secondaryDriveId: String): Result<Unit> {
        val unjoinResult = suspendCancellableCoroutine<Result<UnjoinResult?>> { cont ->
            ApiClient2.getInstance().unjoinDrives(context, primaryDriveId)
                .continueWith(UnjoinListener(cont))
        }
        if (unjoinResult.isFailure) {
            return Result.failure(unjoinResult.exceptionOrNull() ?: Exception("Failed to undo joined drives!"))
        }

        // When the response has no unjoined drives, the store is left alone, but success and a
        // refresh event are still returned.
        unjoinResult.getOrNull()?.unjoinedDrives?.let {
            drivesStore.replaceDrives(it, secondaryDriveId)
        }
        updates.emit(ActionEvent.ActionEventClear())
        return Result.success(Unit)
    }

    /**
     * Keeps the stored drives whose routeID equals the given id, then summarizes them in store
     * order.
     */
    override fun getRoundTripDrives(routeId: String): List<Drive> {
        val filteredDrives = drivesStore.getAllDrives().filter { it.routeID == routeId }
        return routeRepository.summarize(filteredDrives)
    }

    /**
     * Category and purpose are written to the stored drive with no server save, even when common
     * routes are off. Only the route counters and the prompt check depend on that setting.
     */
    override fun classifyDriveShowsPrompt(driveId: String, classification: ClassifyController): Boolean {
        val drive = drivesStore.getDrive(driveId) ?: return false
        drive.updateCategory(classification.purposeToCode())
        drive.updatePurpose(classification.purpose)

        if (!instance.shouldUseCommonRoutes()) return false

        updateRouteClassificationState(drive)
        val allDrives = drivesStore.getAllDrives()
        RouteInfoPropagator.propagateRouteInfo(drive, allDrives)

        // When the prompt is due, the drive and every drive on its route are marked prompted, so
        // later drives on the route do not prompt again.
        return if (drive.shouldCommonRouteShowPrompt(context)) {
            markRouteDrivesPrompted(drive, allDrives)
            true
        } else {
            false
        }
    }

    /**
     * Lets callers force observers to refresh without changing any drive.
     */
    override suspend fun emitUpdate() {
        updates.emit(ActionEvent.ActionEventClear())
    }

    /**
     * A read-only view, so collectors cannot emit into the repository's flow.
     */
    override fun getUpdates(): SharedFlow<ActionEvent> = updates.asSharedFlow()

    /**
     * Local only: no server call and no event, so observers see the change only on their next
     * refresh.
     */
    override fun deleteLocalDrive(driveId: String) {
        drivesStore.removeDrive(driveId)
    }

    override fun getDriveById(driveId: String): MileIQDrive? {
        return drivesStore.getDrive(driveId)
    }

    /**
     * False both when the drive is missing and when its roundTripId is null or empty.
     */
    override fun isRoundTripDrive(driveId: String): Boolean {
        return !drivesStore.getDrive(driveId)?.roundTripId.isNullOrEmpty()
    }

    /**
     * Worked out again on each read, not cached.
     */
    override val currencySign: String
        get() = unitSourceName()

    override fun removeRoundTripDrives(driveId: String) {
        drivesStore.removeRoundTripDrives(driveId)
    }

    /**
     * The drive is indexed with the removal kind. The undo methods and findDriveWithPosition later
     * read it back through getIndexedDrive.
     */
    override fun setDriveCategory(driveId: String, category: Int) {
        drivesStore.addIndexedDrive(driveId, category)
    }

    override fun countRoundTripDrives(roundTripId: String): Int {
        return drivesStore.getDrivesByRoundTripId(roundTripId).size
    }

    /**
     * Sets state 1 and the category. An empty purpose leaves the drive's purpose as it is. The
     * UserManager tally is recorded only after the server confirms the save, and a failure wraps
     * the save exception as its cause.
     */
    private suspend fun applyClassification(drive: IDriveMutable, category: Int, purpose: String): Result<Unit> =
        suspendCancellableCoroutine { cont ->
            drive.updateState(1)
            drive.updateCategory(category)
            if (purpose.isNotEmpty()) {
                drive.updatePurpose(purpose)
            }
            drive.save(context, RestApi.getUpdater(), object : Callback2<Void> {
                override fun onSuccess(result: Void?) {
                    recordClassification(drive, category)
                    cont.resume(Result.success(Unit))
                }

                override fun onFailure(exception: Exception?) {
                    cont.resume(Result.failure(Exception(exception ?: Exception("Failed to save drive"))))
                }
            })
        }

    /**
     * Members are saved one after another. If one fails, the loop returns, and the members saved
     * before it stay classified.
     */
    private suspend fun applyRoundTripClassification(drives: List<IDriveMutable>, category: Int, purpose: String): Result<Unit> {
        for (drive in drives) {
            applyClassification(drive, category, purpose).exceptionOrNull()?.let {
                return Result.failure(it)
            }
        }
        return Result.success(Unit)
    }

    /**
     * The caller must set the drive's state before this call, because the save sends whatever is
     * on the drive. DeleteDriveCallback handles logging and the tally.
     */
    private suspend fun deleteDriveRecord(context: Context, drive: IDriveMutable): Result<Unit> =
        suspendCancellableCoroutine { cont ->
            drive.save(context, RestApi.getUpdater(), DeleteDriveCallback(drive, cont))
        }

    private suspend fun deleteRoundTripRecords(roundTripId: String, reason: DeleteReason): Result<Unit> {
        // The outcome of the last deletion decides the overall result.
        var deleted = true
        for (drive in drivesStore.getDrivesByRoundTripId(roundTripId)) {
            drive.updateState(reason.id)
            deleted = deleteDriveRecord(context, drive).isSuccess
            if (deleted) {
                // Each member leaves the store as soon as its own delete succeeds, so a member
                // whose delete failed stays listed.
                drivesStore.removeDrive(drive.driveId)
            }
        }
        return if (deleted) {
            Result.success(Unit)
        } else {
            Result.failure(Exception("Failed to delete roundtrip drive!"))
        }
    }

    /**
     * Called after category and purpose are set on the drive, because a reset copies them onto the
     * route.
     */
    private fun updateRouteClassificationState(drive: MileIQDrive) {
        with(drive) {
            incrementRouteTotalDrivesClassified()
            decrementRouteUnclassifiedDrivesCount()
            // If this is the route's first classified drive (total just became 1), or the drive is
            // off a purpose streak, the streak restarts and the route takes this drive's category
            // and purpose. Otherwise the streak grows, and the route purpose is replaced only by a
            // non-empty purpose.
            if (routeTotalDrivesClassified == 1 || !isOnClassificationStreakWithPurpose) {
                resetClassificationStreak()
                setRouteCategory(getCategory().toInt())
                setRoutePurpose(purpose)
            } else {
                incrementRouteClassificationStreak()
                if (!TextUtils.isEmpty(purpose)) {
                    setRoutePurpose(purpose)
                }
            }
        }
    }

    /**
     * The vehicle is cleared on the object before the save, so the save sends the drive without
     * it.
     */
    private suspend fun removeVehicleFromDrive(drive: IDriveMutable): Result<Unit> =
        suspendCancellableCoroutine { cont ->
            drive.removeVehicle()
            drive.save(context, RestApi.getUpdater(), RemoveVehicleCallback(drive, cont))
        }

    /**
     * The month comes from Calendar.MONTH, which starts at 0, so a drive ending in March gives
     * month 2. Both fields use the default time zone.
     */
    private fun revertClassification(drive: IDriveMutable, category: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = drive.endedAt
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        UserManager.getInstance().unclassifyDrive(month, year, drive, category)
    }

    /**
     * Uses the same month and year derivation as revertClassification, but adds the drive back
     * through restoreDeletedDrive.
     */
    private fun revertDeletion(drive: IDriveMutable) {
        val calendar = Calendar.getInstance()
        calendar.time = drive.endedAt
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        UserManager.getInstance().restoreDeletedDrive(month, year, drive)
    }

    /**
     * Undo the classification of a drive that is not part of a round trip: puts the drive back to
     * state 0 with category 0 and no purpose. The category the drive had is passed to
     * revertClassification.
     */
    private suspend fun undoSingleDriveClassification(drive: MileIQDrive): Result<Unit> =
        suspendCancellableCoroutine { cont ->
            val category = drive.category ?: 0
            drive.updateState(0)
            drive.updateCategory(0)
            drive.updatePurpose(null)
            drive.save(context, RestApi.getUpdater(), object : Callback2<Void> {
                override fun onSuccess(result: Void?) {
                    revertClassification(drive, category)
                    cont.resume(Result.success(Unit))
                }

                override fun onFailure(exception: Exception?) {
                    cont.resume(Result.failure(Exception(exception ?: Exception("Failed to save undo drive"))))
                }
            })
        }

    /**
     * Undo the deletion of a drive that is not part of a round trip. Uses the same field reset as
     * undoSingleDriveClassification, but records the undo as a reverted deletion.
     */
    private suspend fun undoSingleDriveDeletion(drive: MileIQDrive): Result<Unit> =
        suspendCancellableCoroutine { cont ->
            drive.updateState(0)
            drive.updateCategory(0)
            drive.updatePurpose(null)
            drive.save(context, RestApi.getUpdater(), object : Callback2<Void> {
                override fun onSuccess(result: Void?) {
                    revertDeletion(drive)
                    cont.resume(Result.success(Unit))
                }

                override fun onFailure(exception: Exception?) {
                    cont.resume(Result.failure(Exception(exception ?: Exception("Failed to save undo drive"))))
                }
            })
        }

    /**
     * Undo the classification of the drives of a round trip.
     */
    private suspend fun undoRoundTripClassification(drives: List<Pair<MileIQDrive, Int>>): Result<Unit> {
        // Undoes members in list order and stops at the first failure. Members already reset stay
        // reset.
        for (entry in drives) {
            undoSingleDriveClassification(entry.first).exceptionOrNull()?.let {
                return Result.failure(it)
            }
        }
        return Result.success(Unit)
    }

    /**
     * Undo the deletion of the drives of a round trip.
     */
    private suspend fun undoRoundTripDeletion(drives: List<Pair<MileIQDrive, Int>>): Result<Unit> {
        // Same order and stop-on-failure rule as undoRoundTripClassification, but with the
        // deletion undo.
        for (entry in drives) {
            undoSingleDriveDeletion(entry.first).exceptionOrNull()?.let {
                return Result.failure(it)
            }
        }
        return Result.success(Unit)
    }

    /**
     * Called only after a successful save, with the zero-based month and the year of the drive's
     * end time.
     */
    private fun recordClassification(drive: IDriveMutable, category: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = drive.endedAt
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        UserManager.getInstance().classifyDrive(month, year, drive, category)
    }

    /**
     * Called once a drive deletion has been confirmed.
     */
    private fun logUndoDeletedOf(drive: IDriveMutable) {
        // Same month and year derivation as the other tally helpers, passed to
        // UserManager.deleteDrive.
        val calendar = Calendar.getInstance()
        calendar.time = drive.endedAt
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        UserManager.getInstance().deleteDrive(month, year, drive)
    }

    /**
     * The drive is marked first, then every stored drive with the same routeID, which includes the
     * drive again if it is in allDrives.
     */
    private fun markRouteDrivesPrompted(drive: MileIQDrive, allDrives: List<MileIQDrive>) {
        drive.setRoutePrompted(true)
        allDrives.filter { it.routeID == drive.routeID }.forEach { related ->
            related.setRoutePrompted(true)
        }
    }

    /**
     * An unknown vehicleId leaves the drive's vehicle unchanged but still saves it.
     * UpdateVehicleCallback then logs "None".
     */
    private suspend fun updateVehicleForDrive(drive: IDriveMutable, vehicleId: String): Result<Unit> =
        suspendCancellableCoroutine { cont ->
            val vehicle = UserManager.getInstance().getVehicleManager().findVehicleById(vehicleId)
            if (vehicle != null) {
                drive.updateVehicle(vehicle)
            }
            drive.save(context, RestApi.getUpdater(), UpdateVehicleCallback(vehicle, drive, cont))
        }
}
