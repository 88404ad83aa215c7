package vehicledetails

import app.remote.RestApi
import app.vehicle.VehicleData

/**
 * Between the server vehicle, the details screen's fields and the data the repository saves.
 */
object VehicleDetailsMapper {

    /** The odometer rows come as [toVehicleDetailsItem] lists them: the current year always in, newest first. */
    fun toDetails(vehicle: RestApi.Vehicle): VehicleDetails {
        val item = vehicle.toVehicleDetailsItem()
        return VehicleDetails(
            vehicleId = item.id,
            type = item.type,
            displayName = item.nickname,
            make = item.make,
            model = item.model,
            year = item.year,
            notes = item.notes,
            rows = item.odometerValues.map { VehicleRow(it.year, it.value) },
            isDefault = item.isPrimary,
            isActive = item.isActive,
        )
    }

    fun toVehicleData(details: VehicleDetails): VehicleData =
        VehicleData(
            id = details.vehicleId,
            name = details.displayName,
            make = details.make,
            model = details.model,
            year = details.year,
            notes = details.notes,
            type = details.type,
            active = details.isActive,
            isDefault = details.isDefault,
            odometer = details.rows.associate { it.value to it.type },
        )
}
