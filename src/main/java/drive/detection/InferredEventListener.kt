/*
 * Turns inferred departure and arrival events into calls on the shared facilities. A departure
 * forwards its waypoint's location. An arrival is expanded from its waypoint list into
 * TransitData: end locations, timezone offset, per-waypoint readings, activity states, battery
 * values and labels. Arrival failures are caught and logged rather than rethrown.
 */
package drive.detection

import android.content.Context
import android.database.SQLException
import app.bluetooth.BluetoothEventDatabase
import app.callback3.InferredEventCallback
import app.callbacks.CompositeCallbacks
import app.event.ArrivalEvent
import app.event.DepartureEvent
import app.event.Waypoint
import app.prefs.AppUtils
import app.prefs.ServiceErrorLogger
import battery.PowerStateEvent2
import com.google.gson.internal.bind.util.ISO8601Utils
import java.util.Date
import logging.Logger2
import transit.BatteryData
import transit.BluetoothData
import transit.LocationData
import transit.PhysicalActivityData
import transit.TransitData
import transit.WaypointData

internal class InferredEventListener(
    private val optionalDriveFacilities: CompositeCallbacks,
    private val context: Context
) : InferredEventCallback {

    private fun buildArrivalData(arrivalEvent: ArrivalEvent): TransitData {
        // Needs at least one waypoint: first() and last() throw NoSuchElementException on an empty
        // list, which handleArrival catches and logs.
        return TransitData(
            LocationData.fromEvent(arrivalEvent.waypoints.first().location),
            LocationData.fromEvent(arrivalEvent.waypoints.last().location),
            AppUtils.getTimezoneOffsetHours(),
            buildWaypointReadings(arrivalEvent.waypoints),
            buildWaypointIntegers(arrivalEvent.waypoints),
            buildBounds(arrivalEvent.waypoints),
            buildLabels(arrivalEvent.waypoints)
        )
    }

    private fun createTransitData() {
        val bluetoothEvents = BluetoothEventDatabase(context)

        // Removes entries by age using getMaxAttempts, then trims what remains to getRetryCount
        // records; an SQLException in either step is only logged at debug level.
        try {
            bluetoothEvents.deleteEntriesOlderThan(optionalDriveFacilities.getMaxAttempts())
            bluetoothEvents.trimToRecordCount(optionalDriveFacilities.getRetryCount())
        } catch (e: SQLException) {
            Logger2.debug("IQTorroRioAdapter.createTransitData exception %s", e.message)
        }
    }

    private fun buildBounds(waypoints: List<Waypoint>): BatteryData {
        val last = waypoints.last().batteryStatus
        val first = waypoints.first().batteryStatus
        // Four values in a fixed order: start percentage, start state, end percentage, end state;
        // with one waypoint both pairs come from the same reading.
        val startEndStates = listOf(first.batteryPercentage, first.batteryState, last.batteryPercentage, last.batteryState)
        val powerEvents = ArrayList<PowerStateEvent2>(waypoints.size)

        for (waypoint in waypoints) {
            powerEvents.add(PowerStateEvent2(
                waypoint.time,
                waypoint.batteryStatus.batteryPercentage,
                waypoint.batteryStatus.batteryState))
        }
        return BatteryData(startEndStates, powerEvents)
    }


    private fun buildLabels(waypointEvents: List<Waypoint>): BluetoothData {
        val labels = ArrayList<String>()

        for (waypoint in waypointEvents) {
            // The break makes the body run at most once per waypoint, so each waypoint adds one
            // "?" only while isEnabled() returns true, and the list can be shorter than the
            // waypoints.
            while (optionalDriveFacilities.isEnabled()) {
                labels.add("?")
                break
            }
        }
        // Database pruning happens here as a side effect of building labels, whenever isReady()
        // returns true.
        if (optionalDriveFacilities.isReady()) {
            createTransitData()
        }
        return BluetoothData(labels)
    }

    private fun buildWaypointIntegers(waypointEvents: List<Waypoint>): PhysicalActivityData {
        val mobileStates = ArrayList<Int>()
        val motionStates = ArrayList<Int>()

        for (waypoint in waypointEvents) {
            mobileStates.add(waypoint.mobileState)
            motionStates.add(waypoint.motionState)
        }

        return PhysicalActivityData(mobileStates, motionStates)
    }

    private fun buildWaypointReadings(waypointEvents: List<Waypoint>): WaypointData {
        val timestamps = ArrayList<Double>()
        val locations = ArrayList<LocationData>()
        val accuracies = ArrayList<Float>()

        for (waypoint in waypointEvents) {
            // Times are in milliseconds, as Date expects, so dividing gives seconds: 1500 becomes
            // 1.5.
            timestamps.add(waypoint.time / 1000.0)
            val latitude = waypoint.location.latitude
            val longitude = waypoint.location.longitude
            // The second argument asks for milliseconds in the formatted UTC timestamp.
            val isoTime = ISO8601Utils.format(Date(waypoint.time), true)
            locations.add(LocationData(latitude, longitude, isoTime))
            accuracies.add(waypoint.location.accuracy)
        }

        return WaypointData(timestamps, locations, accuracies)
    }

    private fun handleArrival(arrivalEvent: ArrivalEvent) {
        try {
            val transitData = buildArrivalData(arrivalEvent)
            optionalDriveFacilities.onDriveEnded(arrivalEvent.id, transitData)
        } catch (e: java.lang.Exception) {
            optionalDriveFacilities.logEvent(
                "InferredEventListener: handleArrival",
                "java.lang.Exception", e,
                105,
                0,
                null
            )
        }
    }

    override fun onArrival(arrivalEvent: ArrivalEvent) {
        try {
            handleArrival(arrivalEvent)
        } catch (e: Exception) {
            // Reports anything that still escapes handleArrival under the "Save" category.
            ServiceErrorLogger.report(context, "Save", "Arrival Event", e, 3600L)
        }
    }

    override fun onWaypoint(event: Waypoint) {

    }

    override fun onDeparture(departureEvent: DepartureEvent) {

        // Departure has no exception handling, so failures here reach the caller.
        val locationData = LocationData.fromEvent(departureEvent.waypoint.location)
        optionalDriveFacilities.onDriveStarted(departureEvent.id, locationData)
    }

}
