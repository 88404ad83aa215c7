/*
 * Turns a list of (activity type, transition type) pairs into one Google Play
 * ActivityTransitionRequest and registers it, or removes updates, through
 * ActivityRecognitionWrapper. Every call here targets DriveEventBroadcastReceiver. Each public
 * method first asks UploadStarter.hasPermission() and does nothing when it returns false. The
 * companion pairs are ready-made inputs for startTracking, so a caller passing
 * listOf(inVehicleEnter, inVehicleExit) asks for broadcasts when the device is detected entering
 * or leaving a vehicle.
 */
package activityrecognition

import android.annotation.SuppressLint
import kotlin.Pair as LocationRequest2
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.cyronia.mileiq.torrorio.internal.DriveEventBroadcastReceiver
import logging.Logger2
import permissions2.UploadStarter

class TransitionTracker(private val activityRecognitionWrapper: ActivityRecognitionWrapper,
                        private val permissionInformation: UploadStarter) {

    /**
     * Each pair holds a DetectedActivity type first and an ActivityTransition enter or exit
     * constant second, which is the order requestTransitionUpdates reads them in. The running,
     * walking and bicycle pairs are private, so only code inside this class can reach them.
     */
    companion object {
        val inVehicleEnter: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        val inVehicleExit: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        val onFootEnter: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.ON_FOOT, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        val onFootExit: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.ON_FOOT, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        private val runningEnter: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.RUNNING, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        private val runningExit: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.RUNNING, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        private val walkingEnter: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        private val walkingExit: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        private val bicycleEnter: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.ON_BICYCLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        private val bicycleExit: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.ON_BICYCLE, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        val stillEnter: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        val stillExit: LocationRequest2<Int, Int> = LocationRequest2(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
    }

    /**
     * In this class the only caller is startTracking, which checks hasPermission before calling
     * here. That is the check the MissingPermission suppression relies on.
     */
    @SuppressLint("MissingPermission", "NewApi")
    private fun requestTransitionUpdates(transitions: List<LocationRequest2<Int, Int>>) {
        Logger2.log("Start tracking ActivityTransitions")

        transitions.isEmpty()

        val activityTransitionList: MutableList<ActivityTransition> = arrayListOf()
        // Builds one ActivityTransition per pair, in list order, with pair.first as the activity
        // type and pair.second as the transition type. For example, onFootExit yields an ON_FOOT
        // exit transition.
        transitions.forEach { transition ->
            val activityTransition: ActivityTransition = ActivityTransition.Builder()
                    .setActivityType(transition.first)
                    .setActivityTransition(transition.second)
                    .build()

            activityTransitionList.add(activityTransition)
        }
        // All the transitions go into a single request, which the wrapper registers under
        // transition request code 303.
        val activityTransitionRequest = ActivityTransitionRequest(activityTransitionList)
        activityRecognitionWrapper.requestTransitionUpdates(activityTransitionRequest, DriveEventBroadcastReceiver::class.java)
    }

    /**
     * When permission is missing, the list is dropped with no log and no error, so the caller
     * cannot tell whether tracking started.
     */
    fun startTracking(transitions: List<LocationRequest2<Int, Int>>) {
        if (permissionInformation.hasPermission()) {
            requestTransitionUpdates(transitions)
        }
    }

    @SuppressLint("MissingPermission", "NewApi")
    fun stopTransitionTracking() {
        if (permissionInformation.hasPermission()) {
            Logger2.log("Stopping activity transition updates")
            // Uses the same receiver class and transition code that startTracking registered with,
            // so this stop addresses that registration.
            activityRecognitionWrapper.stopTransitionUpdates(DriveEventBroadcastReceiver::class.java)
        }
    }

    @SuppressLint("MissingPermission", "NewApi")
    fun stopActivityTracking() {
        if (permissionInformation.hasPermission()) {
            Logger2.log("Stopping activity updates")
            // Removes updates under the activity-updates request code, not the transition code, so
            // it does not undo what startTracking registered.
            activityRecognitionWrapper.stopActivityUpdates(DriveEventBroadcastReceiver::class.java)
        }
    }
}
