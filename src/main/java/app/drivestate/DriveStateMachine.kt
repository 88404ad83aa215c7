/*
 * Runs a drive-tracking state machine that takes device events and hands each one to its current
 * state. States call back through the controller methods to change state, add waypoints, set the
 * stay location, publish departures on a stay timeout, and end a drive. Ending a drive publishes
 * an arrival with the filtered waypoints. The state type and entry time live in a shared
 * StateRecord, which is written to disk after each state change. `create` rebuilds the machine
 * from that file when the saved copy holds a stay location; otherwise it starts fresh in state 0.
 */
package app.drivestate

import android.annotation.SuppressLint
import app.drive.state.DriveState
import app.drive.state.StateFactory
import app.drive.state.StateRecord
import app.event.ArrivalEvent
import app.event.DepartureEvent
import app.event.DriveNotes
import app.event.IqPublisher
import app.event.Waypoint
import app.trip.Trip
import com.google.android.gms.location.Geofence
import com.google.gson.annotations.SerializedName
import com.cyronia.mileiq.torrorio.util.CoroutineInformation
import torrorio.events.ActivityRecognitionDeviceEvent
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.ContextChangeEvent
import torrorio.events.DeviceEvent
import torrorio.events.GeofenceDeviceEvent
import torrorio.events.LocationFix
import device.EventFormatter.stateName
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.Logger2
import storage.FileManager

/**
 * This class represents the actual state machine. It pipes off most of the calls to its states. The
 * "stateProvider" provides functions for creating the proper states the machine needs to function.
 */
class DriveStateMachine(
    @Transient private val coroutineInformation: CoroutineInformation,
    @SerializedName("state") private val stateStorage: StateRecord,
    @Transient private val stateProvider: StateFactory,
    @Transient private val fileManager: FileManager<DriveStateMachine>,
    @Transient private var pendingTrip: Trip,
    @SerializedName("lastStayLocation") private var lastStayLocation: LocationFix?,
    @Transient private val iqPublisher: IqPublisher
) : DriveEventReceiver, DriveStateController {

    // The current state is not serialized; it is rebuilt from the stored state record.
    @Transient private var currentState: DriveState =
        restoreState(stateStorage.stateEntryTime, stateStorage.state)

    /**
     * This runs after the currentState initializer above, so the restored state exists before its
     * config hooks are called.
     */
    init {
        refreshStateTimers()
        Logger2.info("DriveStateMachine successfully created.\ncurrentState: ${stateName(currentState.stateType)}")
    }

    /**
     * [stateType] uses values defined in the [StateRecord] class
     */
    private fun restoreState(stateEntryTime: Long, @StateRecord.StateType stateType: Int): DriveState {
        // Writes the values back into the shared record, because resolveCurrentState reads the
        // type and entry time from stateStorage rather than from its parameters.
        stateStorage.state = stateType
        stateStorage.stateEntryTime = stateEntryTime

        return resolveCurrentState()
    }

    // Maps the stored state type value to a freshly created state.
    @StateRecord.StateType
    private fun resolveCurrentState(): DriveState {
        // Any state that needs a location falls back to a search state and clears the trip when
        // that location is missing, so a restore never builds such a state with a null location.
        return when (stateStorage.state) {
            0 -> stateProvider.createSearchState(this, stateStorage.stateEntryTime)
            1 -> lastStayLocation?.let {
                stateProvider.createStayState(this, stateStorage.stateEntryTime, it)
            } ?: resetToIdle()
            2 -> lastStayLocation?.let {
                stateProvider.createArrivalState(this, stateStorage.stateEntryTime, it)
            } ?: resetToIdle()
            // Builds the last-known state from the newest pending waypoint, or from the stay
            // location when there are no waypoints. It goes to resetToIdle only when neither
            // exists.
            3 -> {
                val waypoints = pendingTrip.waypoints
                if (waypoints.isEmpty() && lastStayLocation == null) {
                    resetToIdle()
                } else {
                    // Example: waypoints A then B give B's location. With an empty list, the check
                    // above guarantees that lastStayLocation is non-null here.
                    val startLocation = waypoints.lastOrNull()?.location
                        ?: lastStayLocation!!
                    stateProvider.createLastKnownState(this, stateStorage.stateEntryTime, startLocation)
                }
            }
            4 -> stateProvider.createIdleState(this, stateStorage.stateEntryTime)
            7 -> stateProvider.createDriveState(this, stateStorage.stateEntryTime)
            9 -> lastStayLocation?.let {
                stateProvider.createLastKnownStateWithLocation(this, stateStorage.stateEntryTime, it)
            } ?: resetToIdle()
            else -> {
                // Unrecognized stored values still produce a working machine, starting again from
                // a search state at the stored entry time.
                Logger2.warn("unknown state %d", stateStorage.state)
                stateProvider.createSearchState(this, stateStorage.stateEntryTime)
            }
        }
    }

    /**
     * Clears the pending trip and returns a search state stamped with the stored entry time.
     */
    private fun resetToIdle(): DriveState {
        pendingTrip.resetTrip()
        return stateProvider.createSearchState(this, stateStorage.stateEntryTime)
    }

    /**
     * Calls the current state's config hooks in this fixed sequence. It runs once at construction
     * and again after every accepted state change.
     */
    private fun refreshStateTimers() {
        currentState.stateConfig.onEnter()
        currentState.stateConfig.onResume()
        currentState.stateConfig.onFinish()
        currentState.stateConfig.onExit()
        currentState.stateConfig.onPause()
    }

    /**
     * Builds the arrival only from waypoints at or before `time`. Example: waypoints at 100, 200
     * and 300 with time 250 keep the first two. The trip id comes from the 100 waypoint, and
     * lastStayLocation becomes the 200 waypoint's location.
     */
    override fun endDrive(time: Long) {
        // Only waypoints that are not later than the given time are used.
        val filteredWaypoints = mutableListOf<Waypoint>()
        for (waypoint in pendingTrip.waypoints) {
            if (waypoint.time <= time) {
                filteredWaypoints.add(waypoint)
            }
        }

        // With nothing left after filtering, nothing is published and lastStayLocation keeps its
        // previous value.
        if (filteredWaypoints.isEmpty()) {
            Logger2.warn(
                "DriveStateMachine endDrive called but filtered waypoints ended up" +
                        " empty. Signaling State: ${currentState.stateType} " +
                        "\nUnfiltered Waypoints ${pendingTrip.waypoints}"
            )
        } else {
            val endEvent = ArrivalEvent(filteredWaypoints.first().tripId, filteredWaypoints)
            iqPublisher.publish(endEvent)
            lastStayLocation = filteredWaypoints.last().location
        }
        // The trip is cleared in both branches, so waypoints later than `time` are discarded as
        // well.
        pendingTrip.resetTrip()
    }

    @SuppressLint("BinaryOperationInTimber")
    override fun receiveDeviceEvent(event: DeviceEvent) {
        // Each event type goes to a different handler on the current state. Any other DeviceEvent
        // subtype falls through without effect.
        when (event) {
            is ActivityTransitionDeviceEvent -> {
                // Transition events at (or just after) the state entry time are replays and are dropped.
                if (event.time <= currentState.stateId + 1) { // give ourselves a 1ms window.
                    // stateId is the entry time stored by changeStateTo. With stateId 1000, a
                    // transition at 1001 is logged and dropped, while one at 1002 is processed.
                    Logger2.info("Activity Transition Event replayed. " +
                        "Activity: ${event.transitionType} and Type: ${event.activityType}\n" +
                        "with Timestamp: ${event.time}. Recorded StateEntryTime: ${currentState.stateId}")
                } else {
                    // The trip sees the transition before the state does, so any state change the
                    // state triggers happens after the trip has recorded it.
                    pendingTrip.onActivityTransition(event)
                    currentState.log("receiveDeviceEvent.activityTransition " +
                        "activity:${event.activityType} transition: ${event.transitionType}")
                    currentState.onTransitionEvent(event)
                }
            }
            is ActivityRecognitionDeviceEvent -> {
                currentState.log("receiveDeviceEvent.activityRecognition ${event.mostProbableActivity.type}")
                currentState.onActivityUpdate(event)
            }
            is GeofenceDeviceEvent -> {
                // Only exit and dwell transitions are handled; an exit calls onStop and a dwell
                // calls onStart. Other geofence transitions are ignored.
                when (event.geofenceTransition) {
                    Geofence.GEOFENCE_TRANSITION_EXIT -> {
                        currentState.log("receiveDeviceEvent.geofenceExit $event")
                        currentState.onStop(event)
                    }
                    Geofence.GEOFENCE_TRANSITION_DWELL -> {
                        currentState.log("receiveDeviceEvent.geofenceDwell $event")
                        currentState.onStart(event)
                    }
                }
            }
            is LocationFix -> {
                currentState.log("receiveDeviceEvent.location $event")
                currentState.onLocationUpdate(event)
            }
            is ContextChangeEvent -> {
                currentState.log("receiveDeviceEvent.contextChange ${event.type}")
                currentState.onEvent(event)
            }
        }
    }

    /**
     * Expects a stay location to be set already; the non-null assertion below throws if it is not.
     */
    override fun onStayTimeout(time: Long) {
        // Update our current saved location with a new timestamp.
        lastStayLocation = lastStayLocation?.withTime(time)
        // The re-timed stay location becomes a waypoint of the pending trip.
        addWaypoint(lastStayLocation!!)

        // The departure uses the trip's first waypoint. On an empty trip, that is the stay
        // waypoint just added.
        val stayEvent = DepartureEvent(
            pendingTrip.waypoints.first().tripId,
            pendingTrip.waypoints.first()
        )
        iqPublisher.publish(stayEvent)
    }

    /**
     * Changing to the same state as the current one is refused, to guard against spinning a loop of
     * the same state repeatedly.
     */
    override fun changeStateTo(time: Long, newState: DriveState) {
        // Equality here depends on DriveState's equals. A refused change leaves the record, the
        // publisher, the stored file and the timers untouched.
        if (currentState == newState) {
            Logger2.warn("Statemachine is changing to the same state. Possible state loop. " +
                    "currentState=${currentState.stateType}, newState:$newState")
            return
        }

        // The record is updated first so that the file written below holds the new type and entry
        // time.
        stateStorage.state = newState.stateType
        stateStorage.stateEntryTime = newState.stateId
        Logger2.info("DriveStateMachine changed states: from=%s to=%s",
            stateName(currentState.stateType),
            stateName(newState.stateType))

        // Publishing happens before currentState is replaced, so DriveNotes receives the old type
        // as its first value and the new type as its second.
        iqPublisher.publishStateChange(DriveNotes(currentState.stateType, newState.stateType))

        // The launched write does not block this method, and it serializes the machine as it is
        // when the write runs.
        currentState = newState
        // We want to ensure that every state change is persisted to disk. However we don't want
        // to block the caller, so we do this from a new coroutine.
        coroutineInformation.coroutineScope.launch { fileManager.write(this@DriveStateMachine) }

        // The hooks run on the new state, since currentState was already reassigned.
        refreshStateTimers()
    }

    override fun setStayLocation(location: LocationFix) {
        lastStayLocation = location
    }

    /**
     * The location goes into the pending trip, where endDrive filters it by time and
     * resolveCurrentState's state 3 may use it as a start.
     */
    override fun addWaypoint(location: LocationFix) {
        pendingTrip.addLocation(location)
    }

    companion object {

        /**
         * Restores the state machine from its saved file when that file holds a stay location, otherwise
         * creates a new one. [StateFactory] is @Transient and not @SerializedName, so it is always
         * passed in here.
         */
        internal suspend fun create(
            coroutineInfo: CoroutineInformation,
            stateFactory: StateFactory,
            fileManager: FileManager<DriveStateMachine>,
            iqPublisher: IqPublisher,
            newTrip: Trip
        ): DriveStateMachine {
            // The read is awaited immediately below. On an IOException the file is deleted and
            // null is returned, so the next call starts fresh.
            val dsmFromFile = coroutineInfo.coroutineScope.async {
                try {
                    fileManager.read()
                } catch (e: IOException) {
                    Logger2.error(e, "IOException thrown attempting to read drive state file.")
                    fileManager.delete()
                    null
                }
            }

            val driveStateMachine: DriveStateMachine? = dsmFromFile.await()

            val lastStayLocation: LocationFix?
            val stateRecord: StateRecord

            // A saved machine with no stay location is discarded along with its state record, and
            // the fresh path is used instead.
            if (driveStateMachine?.lastStayLocation != null) {
                Logger2.info("Restoring DriveStateMachine from previous saved file.")
                stateRecord = driveStateMachine.stateStorage
                lastStayLocation = driveStateMachine.lastStayLocation
            } else {
                Logger2.info("Creating new DriveStateMachine. No previous file to restore from.")
                // A new record starts in state 0 at the current wall-clock time, which
                // restoreState maps to a search state.
                stateRecord = StateRecord().apply {
                    state = 0
                    stateEntryTime = System.currentTimeMillis()
                }
                lastStayLocation = null
            }

            // The pending trip is always the one passed in, and the constructor rebuilds the
            // current state from the chosen record.
            return DriveStateMachine(
                coroutineInformation = coroutineInfo,
                stateStorage = stateRecord,
                stateProvider = stateFactory,
                fileManager = fileManager,
                pendingTrip = newTrip,
                lastStayLocation = lastStayLocation,
                iqPublisher = iqPublisher
            )
        }
    }
}
