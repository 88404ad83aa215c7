/*
 * Holds the vehicle rows for the settings list, empty by default.
 */
package app.settings.vehicles

data class SettingsVehiclesState(
    val vehicles: List<SettingsVehicleItem> = emptyList()
)
