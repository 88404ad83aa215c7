package rotary

/**
 * [RotaryScrollEvent] is the internal representation of a rotary scroll.
 *
 * @property verticalScrollPixels Float pixel distance scrolled vertically.
 * @property horizontalScrollPixels Float pixel distance scrolled horizontally.
 * @property uptimeMillis Long time of the event, in uptime milliseconds.
 * @property deviceId Int id of the device that registered the event.
 */
class RotaryScrollEvent(
    val verticalScrollPixels: Float,
    val horizontalScrollPixels: Float,
    val uptimeMillis: Long,
    val deviceId: Int
) {

    /**
     * Two events are equal only when all four fields match. Float fields compare by value here, so
     * NaN never equals itself.
     */
    override fun equals(other: Any?): Boolean {
        return other is RotaryScrollEvent &&
            other.verticalScrollPixels == verticalScrollPixels &&
            other.horizontalScrollPixels == horizontalScrollPixels &&
            other.uptimeMillis == uptimeMillis &&
            other.deviceId == deviceId
    }

    /**
     * Folds in the same four fields that equals compares, multiplying the running result by 31
     * before adding each one.
     */
    override fun hashCode(): Int {
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        result = 31 * result + deviceId
        return result
    }

    override fun toString(): String {
        return "RotaryScrollEvent(verticalScrollPixels=$verticalScrollPixels,horizontalScrollPixels=$horizontalScrollPixels,uptimeMillis=$uptimeMillis,deviceId=$deviceId)"
    }
}
