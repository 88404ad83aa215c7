/*
 * Maps vehicle data to a settings row, with an empty name if none is set and not primary if the
 * default flag is null. Any non-empty MAC address counts as Bluetooth added.
 */
package app.settings.vehicles

import app.vehicle.VehicleData

internal fun VehicleData.toSettingsVehicleItem() =
    SettingsVehicleItem(
        id = id,
        type = parseVehicleType(type),
        name = displayName.orEmpty(),
        isPrimary = isDefault ?: false,
        isBluetoothAdded = !macAddress.isNullOrEmpty()
    )
