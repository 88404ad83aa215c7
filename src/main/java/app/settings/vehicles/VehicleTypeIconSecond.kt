/*
 * Singleton vehicle type built from the second vehicle-type drawable resource.
 */
package app.settings.vehicles

import com.cyronia.mileiq.R

internal object VehicleTypeIconSecond : VehicleType(
    R.drawable.vector_vehicle_type_2
)
