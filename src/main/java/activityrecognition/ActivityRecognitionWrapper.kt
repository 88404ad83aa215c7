/*
 * Registers and removes Google Play activity-recognition callbacks that arrive as broadcasts to a
 * receiver class the caller passes in. Each method builds a pending broadcast through
 * GooglePlayServiceUtility from the stored context, the receiver class and one of two request
 * codes. It passes that broadcast to the ActivityRecognition client and hands the returned task,
 * with a label, to waitForTaskCompletion.
 */
package activityrecognition

import android.content.Context
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransitionRequest
import drivestate3.GooglePlayServiceUtility

class ActivityRecognitionWrapper(private val context: Context,
                                 private val googlePlayServiceUtility: GooglePlayServiceUtility) {

    /**
     * The two codes keep activity-update and transition broadcasts apart for one receiver class.
     * Both transition methods pass 303, so registration and removal give createPendingBroadcast
     * identical inputs, while stopActivityUpdates passes 302.
     */
    companion object {
        //request codes for the google play pending intents
        const val ACTIVITY_UPDATES_REQUEST_CODE = 302
        const val ACTIVITY_TRANSITION_REQUEST_CODE = 303
    }

    fun requestTransitionUpdates(request: ActivityTransitionRequest, receiverClass: Class<*>) {
        val pendingIntent = googlePlayServiceUtility.createPendingBroadcast(context,
                receiverClass,
                ACTIVITY_TRANSITION_REQUEST_CODE)

        val task = ActivityRecognition.getClient(context).requestActivityTransitionUpdates(request, pendingIntent)
        googlePlayServiceUtility.waitForTaskCompletion(task, "startTrackingActivityTransitions")
    }

    fun stopActivityUpdates(receiverClass: Class<*>) {
        val pendingIntent = googlePlayServiceUtility.createPendingBroadcast(context,
                receiverClass,
                ACTIVITY_UPDATES_REQUEST_CODE)

        val task = ActivityRecognition.getClient(context).removeActivityUpdates(pendingIntent)
        googlePlayServiceUtility.waitForTaskCompletion(task, "stopActivityUpdates")
    }

    fun stopTransitionUpdates(receiverClass: Class<*>) {
        val pendingIntent = googlePlayServiceUtility.createPendingBroadcast(context,
                receiverClass,
                ACTIVITY_TRANSITION_REQUEST_CODE)

        val task = ActivityRecognition.getClient(context).removeActivityTransitionUpdates(pendingIntent)
        googlePlayServiceUtility.waitForTaskCompletion(task, "stopTrackingActivityTransitions")
    }
}
