/*
 * Singleton vehicle type built from the third vehicle-type drawable resource.
 */
package app.settings.vehicles

import com.cyronia.mileiq.R

internal object VehicleTypeIconThird : VehicleType(
    R.drawable.vector_vehicle_type_3
)
