package vehicle

import app.settings.vehicles.VehicleType

/** data class for a single row in the vehicle list.
 */
data class VehicleItem(
    val id: String,
    val name: String?,
    val isPrimaryVehicle: Boolean?,
    val type: VehicleType,
    val isSelected: Boolean
) : VehicleListItem()
