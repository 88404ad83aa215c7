/*
 * Singleton vehicle type built from the first vehicle-type drawable resource.
 */
package app.settings.vehicles

import com.cyronia.mileiq.R

internal object VehicleTypeIconFirst : VehicleType(
    R.drawable.vector_vehicle_type_1
)
