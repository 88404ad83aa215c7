/*
 * Sealed root of the vehicle list rows: VehicleItem or AddVehicleItem.
 */
package vehicle

sealed class VehicleListItem
