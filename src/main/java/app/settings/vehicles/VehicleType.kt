/*
 * Closed base for vehicle kinds; every subclass supplies an integer code.
 */
package app.settings.vehicles

sealed class VehicleType(val typeCode: Int)
