package app.repository.drives

import android.content.Context
import app.remote.RestApi
import bolts.Continuation
import bolts.Task
import com.cyronia.iqtypes.RestResult
import com.cyronia.iqupdate.Callback2
import com.cyronia.mileiq.service.api.types.IDriveMutable
import com.cyronia.mileiq.service.api.types.JoinResult
import com.cyronia.mileiq.service.api.types.MileIQDrive
import com.cyronia.mileiq.service.api.types.UngroupResult
import com.cyronia.mileiq.service.api.types.UnjoinResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow as s_2
import store.DrivesStore
import timber.log.Timber
import app.analytics2.AnalyticsCoreManager

/**
 * Subclasses supply the single-drive and round-trip undo steps and the deletion log. Every
 * successful undo sends an event through driveActions.
 */
abstract class DrivesRepositoryImpl(
    private val context: Context,
    private val drivesStore: DrivesStore,
    private val driveActions: s_2<ActionEvent>
) : DrivesRepository {

    /**
     * Undo the deletion of a drive that is not part of a round trip.
     */
    protected abstract suspend fun undoSingleDriveDeletion(drive: MileIQDrive): Result<Unit>

    /**
     * Undo the deletion of the drives of a round trip.
     */
    protected abstract suspend fun undoRoundTripDeletion(drives: List<Pair<MileIQDrive, Int>>): Result<Unit>

    /**
     * Undo the classification of a drive that is not part of a round trip.
     */
    protected abstract suspend fun undoSingleDriveClassification(drive: MileIQDrive): Result<Unit>

    /**
     * Undo the classification of the drives of a round trip.
     */
    protected abstract suspend fun undoRoundTripClassification(drives: List<Pair<MileIQDrive, Int>>): Result<Unit>

    /**
     * Called once a drive deletion has been confirmed.
     */
    protected abstract fun logUndoDeletedOf(drive: IDriveMutable)

    /**
     * Adapts a Bolts task to a suspended coroutine. It resumes exactly once, from then.
     */
    private class UnjoinListener(private val continuation: CancellableContinuation<Result<UnjoinResult?>>) :
        Continuation<RestResult<UnjoinResult>, Unit> {

        override fun then(task: Task<RestResult<UnjoinResult>>) {
            // Cancellation and faults are both reported as a failure.
            if (task.isCancelled || task.isFaulted) {
                continuation.resume(Result.failure(task.error))
            } else {
                // A missing result or results gives success(null), not a failure.
                continuation.resume(Result.success(task.result?.results))
            }
        }
    }

    private class JoinListener(private val continuation: CancellableContinuation<Result<MileIQDrive?>>) :
        Continuation<RestResult<JoinResult>, Unit> {

        override fun then(task: Task<RestResult<JoinResult>>) {
            if (task.isCancelled || task.isFaulted) {
                continuation.resume(Result.failure(task.error))
            } else {
                // A missing joined drive still counts as success, with null.
                continuation.resume(Result.success(task.result?.results?.joinedDrive))
            }
        }
    }

    /**
     * Inner class because it needs drivesStore and context from the repository.
     */
    private inner class UngroupListener constructor(
        private val continuation: CancellableContinuation<Result<Unit>>,
        private val driveId: String,
        private val drives: List<MileIQDrive>
    ) : Continuation<RestResult<List<UngroupResult>>, Unit> {

        override fun then(task: Task<RestResult<List<UngroupResult>>>) {
            if (task.isCancelled || task.isFaulted) {
                continuation.resume(Result.failure(task.error))
            } else {
                // The round trip id is cleared before resuming, so the caller already sees the
                // updated store.
                drivesStore.clearRoundTripId(driveId)
                for (ungroupResult in task.result.results) {
                    Timber.a("ungroup completed driveID = %s", ungroupResult.objectId)
                }
                // Tracks the drives given at construction, not the ungroup results.
                AnalyticsCoreManager.getInstance().trackRoundTripCard("Ungroup", context, drives)
                continuation.resume(Result.success(Unit))
            }
        }
    }

    private class SaveDriveCallback(
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(result: Void?) {
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception?) {
            // The callback may pass null. A generic exception takes its place so the Result always
            // carries a Throwable.
            continuation.resume(Result.failure(exception ?: Exception("Failed to save drive")))
        }
    }

    /**
     * Inner class so it can call logUndoDeletedOf.
     */
    private inner class DeleteDriveCallback(
        private val drive: IDriveMutable,
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(result: Void?) {
            Timber.a("Drive deleted=%s", drive.driveId)
            // The deletion is logged only after the server confirms it, and before the caller
            // resumes.
            logUndoDeletedOf(drive)
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception) {
            Timber.a("Drive delete failed! Id=%s", drive.driveId)
            // The caller gets a message-less Exception, and the cause is not passed on.
            continuation.resume(Result.failure(Exception()))
        }
    }

    private class UpdateVehicleCallback(
        private val vehicle: RestApi.Vehicle?,
        private val drive: IDriveMutable,
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(result: Void?) {
            // A null vehicle is logged as "None".
            Timber.a("Update vehicle drive=%s vehicle=%s", drive.objectId, if (vehicle != null) vehicle.objectId else "None")
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception) {
            Timber.f(exception, "Update vehicle drive=%s vehicle=%s", drive.objectId, if (vehicle != null) vehicle.objectId else "None")
            // The caller gets a message-less Exception, while the real one is only logged.
            continuation.resume(Result.failure(Exception()))
        }
    }

    private class RemoveVehicleCallback(
        private val drive: IDriveMutable,
        private val continuation: CancellableContinuation<Result<Unit>>
    ) : Callback2<Void> {
        override fun onSuccess(update: Void?) {
            Timber.a("Removed vehicle for drive=%s", drive.objectId)
            continuation.resume(Result.success(Unit))
        }

        override fun onFailure(exception: Exception) {
            Timber.f(exception, "Removing vehicle for drive=%s failed", drive.objectId)
            continuation.resume(Result.failure(Exception()))
        }
    }

    /**
     * Undo the classification of a drive, or of its whole round trip, and notify observers.
     */
    override suspend fun undoDriveClassification(driveId: String, statusType: String): Result<Unit> {
        // The drive is looked up first. When none is found, there is no store refresh and no
        // event.
        val drive = getDrive(driveId)
        return coroutineScope {
            val result = if (drive != null) {
                // A null or empty round trip id means the drive stands alone.
                if (drive.roundTripId.isNullOrEmpty()) {
                    undoSingleDriveClassification(drive)
                } else {
                    // The whole round trip is undone together.
                    undoRoundTripClassification(drivesStore.findRoundTripDrives(drive.roundTripId))
                }
            } else {
                Result.failure(Exception("Failed to undo classify drive! Drive is null!"))
            }
            if (result.isSuccess) {
                // Only the requested drive is refreshed, even when its round trip was undone.
                drivesStore.refreshDrive(driveId)
                // The drive is non-null here, because a missing drive always gives a failure, so
                // the empty fallback is never used.
                driveActions.b(ActionEvent.ActionEventSelected(drive?.driveId ?: ""))
                Result.success(Unit)
            } else {
                // The exception from the undo step is kept, and the generic one is used only when
                // it is absent.
                Result.failure(result.exceptionOrNull() ?: Exception("Failed to undo classify drive!"))
            }
        }
    }

    /**
     * Undo the deletion of a drive, or of its whole round trip, and notify observers.
     */
    override suspend fun undoDriveDeletion(driveId: String): Result<Unit> {
        val drive = getDrive(driveId)
        return coroutineScope {
            // Same flow as undoDriveClassification, but with the deletion undo steps.
            val result = if (drive != null) {
                if (drive.roundTripId.isNullOrEmpty()) {
                    undoSingleDriveDeletion(drive)
                } else {
                    undoRoundTripDeletion(drivesStore.findRoundTripDrives(drive.roundTripId))
                }
            } else {
                Result.failure(Exception("Failed to undo delete drive! Drive is null!"))
            }
            if (result.isSuccess) {
                // Only the requested drive is refreshed. The selection event is sent after the
                // store is updated.
                drivesStore.refreshDrive(driveId)
                driveActions.b(ActionEvent.ActionEventSelected(drive?.driveId ?: ""))
                Result.success(Unit)
            } else {
                Result.failure(result.exceptionOrNull() ?: Exception("Failed to undo delete drive!"))
            }
        }
    }
}
