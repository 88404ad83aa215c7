/*
 * Turns callback-based Bolts tasks from the remote service into suspend functions and publishes
 * change events on a shared flow. Each saving or fetching method wraps its task in
 * suspendCoroutine and hands the continuation to a private listener, which resumes it exactly once
 * with a Result. On success the listeners update the items cached in UserManager or refresh
 * vehicles. Add and update emit a rename event before saving when optionalCheckedBox is non-null,
 * then a flag-change event on success or an update event otherwise. Lookups by name read only the
 * UserManager cache.
 */
package app.alveto

import android.content.Context
import app.analytics2.UserManager
import app.alveto.NamedLocationChange.NamedLocationFlagChange
import app.alveto.NamedLocationChange.NamedLocationRename
import app.alveto.NamedLocationChange.NamedLocationUpdate
import app.remote.RestApi
import app.remote.RestApi.NamedLocation
import app.repository.VehicleRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import bolts.Task // was tasks.Task2
import bolts.Continuation as TaskContinuation // was tasks.TaskContinuation

@Singleton
class NamedLocationRepositoryImpl @Inject constructor(
    private val appContext: Context
) : NamedLocationRepository {

    /**
     * With no replay and no buffer, emit suspends until every current collector has taken the
     * event, and an event emitted while nobody collects is lost.
     */
    private val changes = MutableSharedFlow<NamedLocationChange>()

    /**
     * Read-only view, so collectors cannot emit into the repository's stream.
     */
    override val alveTo: Flow<NamedLocationChange>
        get() = changes.asSharedFlow()

    /**
     * The caller stays suspended until FetchCompletionListener resumes the continuation.
     */
    override suspend fun fetchAlveTo(): Result<Unit> = suspendCoroutine { continuation ->
        RestApi.namedLocationService().getAlveTo(appContext, true).continueWith(FetchCompletionListener(continuation))
    }

    override suspend fun updateNamedLocation(
        namedLocationId: String,
        updatedName: String,
        optionalCheckedBox: String?,
        checked: Boolean?,
    ): Result<String> {
        // An unknown id fails at once, before any event is emitted.
        val namedLocation: NamedLocation = UserManager.getInstance().getItemById(namedLocationId)
            ?: return Result.failure(IllegalStateException("Updating non existent Named Location"))
        if (optionalCheckedBox != null) {
            changes.emit(NamedLocationRename(optionalCheckedBox, checked, updatedName))
        }
        // The old name is kept so that a failed save can restore it on the cached object, which is
        // renamed before saving.
        val oldNamedLocationName = namedLocation.name
        namedLocation.setName(updatedName)

        // Suspends until UpdateCompletionListener resumes with the id or the task's error.
        val result = suspendCoroutine<Result<String>> { continuation ->
            namedLocation.save(appContext).continueWith(UpdateCompletionListener(continuation, this, namedLocationId))
        }
        // The else branch also runs on success when optionalCheckedBox is null; the old name is
        // only restored on the cached object when the save failed.
        if (optionalCheckedBox != null && result.isSuccess) {
            // An update success reports flagValue false, while addNamedLocation reports true for
            // the same kind of event.
            changes.emit(NamedLocationFlagChange(optionalCheckedBox, checked, false))
        } else {
            if (result.isFailure) {
                namedLocation.setName(oldNamedLocationName)
            }
            changes.emit(NamedLocationUpdate(optionalCheckedBox, checked))
        }
        return result
    }

    override suspend fun addNamedLocation(
        name: String,
        latitude: Double,
        longitude: Double,
        optionalCheckedBox: String?,
        checked: Boolean?,
    ): Result<String> {
        // The new location is not cached yet; AddCompletionListener caches it only after a
        // successful save.
        val namedLocation = RestApi.newNamedLocation(name, latitude, longitude)
        if (optionalCheckedBox != null) {
            changes.emit(NamedLocationRename(optionalCheckedBox, checked, name))
        }
        val result = suspendCoroutine<Result<String>> { continuation ->
            namedLocation.save(appContext).continueWith(AddCompletionListener(continuation, namedLocation, this))
        }
        // No rollback is needed on failure because the unsaved object never entered the cache.
        if (optionalCheckedBox != null && result.isSuccess) {
            changes.emit(NamedLocationFlagChange(optionalCheckedBox, checked, true))
        } else {
            changes.emit(NamedLocationUpdate(optionalCheckedBox, checked))
        }
        return result
    }

    override suspend fun setNamedLocationFlag(namedLocationId: String, checked: Boolean?) {
        // The id is passed in the event's name slot.
        changes.emit(NamedLocationUpdate(namedLocationId, checked))
    }

    override fun getNamedLocationId(name: String): String? {
        return UserManager.getInstance().getItemName(name)
    }

    override suspend fun findObjectIdByName(name: String): String? {
        // The first match in cache order wins when names repeat, and no match gives null.
        return UserManager.getInstance().getItems()
            .firstOrNull { namedLocation -> namedLocation.name == name }
            ?.objectId
    }

    private class FetchCompletionListener(
        private val continuation: Continuation<Result<Unit>>
    ) : TaskContinuation<List<NamedLocation>, Any> {

        /**
         * Faulted is checked before cancelled, so a task is never reported twice.
         */
        override fun then(task: Task<List<NamedLocation>>): Any {
            // A cancelled fetch is reported as a failure and leaves the cached items untouched.
            if (task.isFaulted) {
                continuation.resume(Result.failure(task.error))
            } else if (task.isCancelled) {
                continuation.resume(Result.failure(IllegalStateException("Named location fetch cancelled")))
            } else {
                // The cache is replaced with the fetched list only on success.
                UserManager.getInstance().setItems(task.result)
                continuation.resume(Result.success(Unit))
            }
            // The returned value is ignored; the result travels through the continuation.
            return Unit
        }
    }

    /**
     * Holds the new location so that it can be cached and its objectId reported once the save
     * completes.
     */
    private class AddCompletionListener(
        private val continuation: Continuation<Result<String>>,
        private val namedLocation: NamedLocation,
        private val repository: NamedLocationRepositoryImpl
    ) : TaskContinuation<Void, Any> {

        override fun then(task: Task<Void>): Any {
            when {
                task.isFaulted -> {
                    continuation.resume(Result.failure<String>(task.error))
                }
                task.isCancelled -> {
                    continuation.resume(Result.failure<String>(IllegalStateException("Named location add cancelled")))
                }
                else -> {
                    UserManager.getInstance().setItem(namedLocation)
                    // The repository reference is used only for its application context.
                    VehicleRepository.getInstance().refreshVehicles(repository.appContext)
                    // The objectId is read after the save task completes.
                    continuation.resume(Result.success(namedLocation.objectId))
                }
            }
            return Unit
        }
    }

    /**
     * Leaves the cache alone, since the cached object was renamed before saving.
     */
    private class UpdateCompletionListener(
        private val continuation: Continuation<Result<String>>,
        private val repository: NamedLocationRepositoryImpl,
        private val namedLocationId: String
    ) : TaskContinuation<Void, Any> {

        override fun then(task: Task<Void>): Any {
            when {
                task.isFaulted -> {
                    continuation.resume(Result.failure(task.error))
                }
                task.isCancelled -> {
                    continuation.resume(Result.failure(IllegalStateException("Named location update cancelled")))
                }
                else -> {
                    // Vehicles are refreshed only after a successful save.
                    VehicleRepository.getInstance().refreshVehicles(repository.appContext)
                    continuation.resume(Result.success(namedLocationId))
                }
            }
            return Unit
        }
    }
}
