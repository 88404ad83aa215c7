/*
 * Adapts the vehicle manager, reached through the UserManager singleton, to the coroutine-based
 * repository contract. Loading starts a task-based call and suspends until FetchCallback resumes
 * it with success or failure. The observe methods wrap the manager's vehicle list flow in small
 * Flow classes that map or count the list on each emission. Lookups read only the list's current
 * value, so they see whatever the manager has already published. Updates go to the manager and,
 * when they succeed, also send any pending user changes.
 */
package app.repository.vehicles

import android.content.Context

import com.cyronia.mileiq.service.managers.VehicleManager

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import app.remote.RestApi
import bolts.Task // was tasks.Task2
import bolts.Continuation as TaskContinuation // was tasks.TaskContinuation
import app.analytics2.UserManager
import app.vehicle.VehicleData
import app.vehicle.VehicleMapper

@Singleton
class VehiclesRepositoryImpl @Inject constructor(
    private val context: Context
) : VehiclesRepository {

    /**
     * Suspends until the load task finishes; FetchCallback turns the task's outcome into the
     * Result that this call returns.
     */
    override suspend fun fetchVehicles(): Result<Unit> = suspendCoroutine { cont ->
        UserManager.getInstance()
            .vehicleManager
            .loadVehicles(context, true, true)
            .continueWith(FetchCallback(cont))
    }

    /**
     * Each list the manager publishes becomes one success result that keeps only vehicles whose
     * mapped active flag is true; this flow never emits a failure of its own.
     */
    override fun observeVehicles(): Flow<Result<List<VehicleData>>> =
        VehicleListFlow(
            UserManager.getInstance().vehicleManager.getVehiclesFlow(),
            mapVehicle()
        )

    /**
     * Searches the latest published list without loading anything, and returns null when no
     * vehicle in it has that id.
     */
    override fun findVehicle(vehicleId: String): RestApi.Vehicle? =
        UserManager.getInstance().vehicleManager
            .getVehiclesFlow().value
            .firstOrNull { it.objectId == vehicleId }

    override suspend fun updateVehicle(vehicle: VehicleData): Result<Unit> {
        val manager = UserManager.getInstance().vehicleManager
        // A null isDefault is passed to the manager as false.
        val result = manager.updateVehicle(
            context,
            VehicleMapper.toParcelable(vehicle),
            vehicle.isDefault == true
        )

        // Push pending user changes once the vehicle update went through.
        if (result.isSuccess) {
            val userManager = UserManager.getInstance()
            // The remote user push runs only after a successful update, and only when the user has
            // unsaved changes; a failed update returns its failure without touching the user.
            if (userManager.isUserDirty) {
                userManager.updateRemoteUser(context)
            }
        }

        return result
    }

    override fun observeActiveVehiclesCount(): Flow<Int> =
        VehicleCountFlow(
            UserManager.getInstance().vehicleManager.getVehiclesFlow()
        )

    /**
     * Returns a mapping function so it can be handed to VehicleListFlow; active and isDefault are
     * computed from the vehicle rather than copied field for field.
     */
    private fun mapVehicle() = { vehicle: RestApi.Vehicle ->
        VehicleData(
            id = vehicle.objectId,
            name = vehicle.name,
            make = vehicle.make,
            model = vehicle.model,
            year = vehicle.year,
            displayName = vehicle.displayName,
            notes = vehicle.notes,
            type = vehicle.type,
            macAddress = vehicle.macAddress,
            isAutoAssigned = vehicle.isAutoAssigned,
            active = vehicle.isActive(),
            isDefault = VehicleManager.isDefaultVehicle(vehicle),
            odometer = vehicle.odometer,
        )
    }

    private class VehicleListFlow(
        private val delegate: Flow<List<RestApi.Vehicle>>,
        private val mapper: (RestApi.Vehicle) -> VehicleData
    ) : Flow<Result<List<VehicleData>>> {

        override suspend fun collect(collector: FlowCollector<Result<List<VehicleData>>>) {
            // Each upstream list is mapped and then filtered, so three vehicles with one inactive
            // produce a success holding two items.
            delegate.collect { source ->
                collector.emit(
                    Result.success(source.map(mapper).filter { it.active == true })
                )
            }
        }
    }

    // Emits the number of active vehicles in every vehicle list published by the manager.
    private class VehicleCountFlow(
        private val delegate: Flow<List<RestApi.Vehicle>>
    ) : Flow<Int> {

        /**
         * Counts only the vehicles in the list that are active; inactive or null-active ones are skipped.
         */
        override suspend fun collect(collector: FlowCollector<Int>) {
            delegate.collect { source ->
                collector.emit(source.count { it.isActive() == true })
            }
        }
    }

    private class FetchCallback(
        private val continuation: Continuation<Result<Unit>>
    ) : TaskContinuation<List<RestApi.Vehicle>, Unit> {
        /**
         * Cancelled tasks take the failure branch together with faulted ones and pass on the
         * task's error.
         */
        override fun then(task: Task<List<RestApi.Vehicle>>) {
            if (!task.isFaulted && !task.isCancelled) {
                continuation.resume(Result.success(Unit))
            } else {
                continuation.resume(Result.failure(task.error))
            }
        }
    }
}
