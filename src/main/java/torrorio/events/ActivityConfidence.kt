/*
 * Copies a detected activity's type and confidence into Gson-serialized fields, and gives value
 * equality over both.
 */
package torrorio.events

import com.google.android.gms.location.DetectedActivity
import com.google.gson.annotations.SerializedName
import java.util.Objects

class ActivityConfidence(source: DetectedActivity) {
    @SerializedName("type")
    private var type: Int

    @SerializedName("confidence")
    private var confidence: Int

    init {
        type = source.type
        confidence = source.confidence
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ActivityConfidence) {
            return false
        }
        // Two instances with the same type and confidence are equal, whatever their source, and so
        // they hash the same.
        return type == other.type && confidence == other.confidence
    }

    override fun hashCode(): Int {
        return Objects.hash(type, confidence)
    }
}
