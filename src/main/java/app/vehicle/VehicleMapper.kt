/*
 * Copies a VehicleData into a new VehicleManager.VehicleParcelable, field by field. Nullable
 * inputs get defaults along the way: a null active flag becomes false, and a null odometer becomes
 * an empty map.
 */
package app.vehicle

import com.cyronia.mileiq.service.managers.VehicleManager

/**
 * Turns a [VehicleData] into the parcelable the vehicle manager saves from.
 */
object VehicleMapper {
    fun toParcelable(vehicle: VehicleData): VehicleManager.VehicleParcelable =
        VehicleManager.VehicleParcelable().apply {
            objectId = vehicle.id
            vehicleName = vehicle.name
            make = vehicle.make
            model = vehicle.model
            year = vehicle.year
            notes = vehicle.notes
            type = vehicle.type
            btMacAddress = vehicle.macAddress
            btIsAutoassigned = vehicle.isAutoAssigned
            isActive = vehicle.active ?: false
            // HashMap(it) copies the entries, so later edits to the parcelable's odometer leave
            // the VehicleData's map alone.
            odometer = vehicle.odometer?.let { HashMap(it) } ?: HashMap()
        }
}
