package vehicledetails

import app.remote.RestApi.Vehicle
import app.vehicle.VehicleData
import com.cyronia.mileiq.service.managers.VehicleManager
import java.util.Calendar

/**
 * Converts [Vehicle] into [VehicleDetailsItem] for presentation.
 */
fun Vehicle.toVehicleDetailsItem(): VehicleDetailsItem {
    // Each odometer map entry becomes one row, with its key as the year.
    val odometerList = odometer.map {
        VehicleOdometerItem(year = it.key, value = it.value.toInt())
    }

    // objectId and type throw NullPointerException when null. The other text fields fall
    // back to empty strings.
    return VehicleDetailsItem(
            id = objectId!!,
            displayName = displayName ?: "",
            make = make ?: "",
            model = model ?: "",
            year = year ?: "",
            type = type!!,
            nickname = name ?: "",
            isPrimary = VehicleManager.isDefaultVehicle(this),
            odometerValues = odometerList.withCurrentYear(),
            notes = notes ?: "",
            isActive = isActive
    )
}

/**
 * Converts [VehicleDetailsItem] into [VehicleData].
 */
fun VehicleDetailsItem.toEditModel(): VehicleData {
    // If two rows share a year, associate keeps only the last one's value.
    return VehicleData(
            id = id,
            make = make,
            model = model,
            year = year,
            name = nickname,
            notes = notes,
            odometer = odometerValues.associate { Pair(it.year, it.value) },
            active = isActive,
            isDefault = isPrimary
    )
}

/**
 * Adds entry in the odometer values list if it does not contain current entry and sorts it by year, newest first.
 */
private fun List<VehicleOdometerItem>.withCurrentYear(): List<VehicleOdometerItem> {
    val listCopy = toMutableList()
    val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()

    val containsCurrentYear = this.any { it.year == currentYear }
    if (!containsCurrentYear) {
        // The added row starts at 0, which the adapter shows as an empty field.
        listCopy.add(0, VehicleOdometerItem(year = currentYear, value = 0))
    }

    // Years are compared as strings, so e.g. "2024" comes before "2023".
    return listCopy.sortedWith(compareByDescending { it.year })
}
