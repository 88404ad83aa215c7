package transit

import battery.PowerStateEvent2

/**
 * One recorded drive, from departure to arrival, as it is uploaded.
 */
data class TransitData(
    val departureEvent: LocationData,
    val arrivalEvent: LocationData,
    val timeZoneDiffInHours: Float,
    val waypointData: WaypointData,
    val physicalActivityData: PhysicalActivityData,
    val batteryData: BatteryData,
    val bluetoothData: BluetoothData
)

/** Per waypoint: time in seconds, position and accuracy. */
data class WaypointData(val timestamps: List<Double>, val coordinates: List<LocationData>, val accuracies: List<Float>)

/** Per waypoint: mobile and motion state. */
data class PhysicalActivityData(val activityTypes: List<Int>, val confidences: List<Int>)

/** First and last battery level and state, and one power event per waypoint. */
data class BatteryData(val levels: List<Number>, val powerStateEvents: List<PowerStateEvent2>)

/** One label per Bluetooth device seen on the drive. */
data class BluetoothData(val deviceIds: List<String>)
