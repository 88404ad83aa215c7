/*
 * Turns a Google Play services activity recognition result into a device event that is serialized
 * to JSON. init copies the result's time, elapsed realtime and most probable activity.
 * populateData then wraps every probable activity in an ActivityConfidence, in the same order. The
 * JSON keys come from the SerializedName annotations, and getEventType tags every instance as an
 * activity event.
 */
package torrorio.events

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.gson.annotations.SerializedName

class ActivityRecognitionDeviceEvent(
    eventReceivedTime: Long,
    private val activityResult: ActivityRecognitionResult,
) : DeviceEvent() {
    @SerializedName("time")
    private var time: Long

    @SerializedName("elapsedRealTime")
    private var elapsedRealTime: Long

    @SerializedName("mostProbablyActivity")
    private val mostProbablyActivity: DetectedActivity

    @SerializedName("probableActivities")
    private val probableActivities: MutableList<ActivityConfidence>

    init {
        time = activityResult.time
        elapsedRealTime = activityResult.elapsedRealtimeMillis
        mostProbablyActivity = activityResult.mostProbableActivity
        // Sized to the source list; populateData then fills it in the same order.
        probableActivities = ArrayList(activityResult.probableActivities.size)
        this.eventReceivedTime = eventReceivedTime
        // Must come after probableActivities is assigned, since it appends to that list.
        populateData()
    }

    override fun getEventType(): String = "activity"
    /**
     * Gives read-only access to the copied most probable activity, while the private field keeps
     * its own serialized name.
     */
    val mostProbableActivity: DetectedActivity
        get() = mostProbablyActivity

    private fun populateData() {
        for (activity in activityResult.probableActivities) {
            // Wraps each DetectedActivity so only type and confidence get serialized.
            probableActivities.add(ActivityConfidence(activity))
        }
    }

    companion object
}
