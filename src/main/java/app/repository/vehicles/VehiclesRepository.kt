/*
 * Contract for loading, observing, looking up and updating vehicles, with failures returned as
 * Result values and live vehicle lists delivered as flows.
 */
package app.repository.vehicles

import kotlinx.coroutines.flow.Flow

import app.remote.RestApi
import app.vehicle.VehicleData

interface VehiclesRepository {
    suspend fun fetchVehicles(): Result<Unit>
    fun observeVehicles(): Flow<Result<List<VehicleData>>>
    fun findVehicle(vehicleId: String): RestApi.Vehicle?
    suspend fun updateVehicle(vehicle: VehicleData): Result<Unit>
    fun observeActiveVehiclesCount(): Flow<Int>
}
