/*
 * Immutable row model whose generated equals drives the adapter's content diff.
 */
package app.settings.vehicles

data class SettingsVehicleItem(
    internal val id: String,
    internal val type: VehicleType,
    internal val name: String,
    internal val isPrimary: Boolean,
    internal val isBluetoothAdded: Boolean
)
