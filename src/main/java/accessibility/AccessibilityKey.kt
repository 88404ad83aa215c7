package accessibility

import kotlin.reflect.KProperty

/**
 * Keys are identifying tokens used to store values through a [PropertyWriter]. Values are
 * merged according to [merger]. For example, an AccessibilityKey could allow merging [String] values by
 * appending them together. Or a Key could allow merging [Int] values by adding them together.
 *
 * If no [merger] is specified, the first non-null value is kept.
 */
class AccessibilityKey<T>(
    val name: String,
    private val merger: Function2<T, T, T> = PreferFirstMerger as Function2<T, T, T>,
) {

    /**
     * Stays false unless a constructor taking enabled sets it; it cannot change afterwards.
     */
    var enabled: Boolean = false
        private set

    /**
     * This form has no merger argument, so values merge with PreferFirstMerger.
     */
    constructor(
        name: String,
        enabled: Boolean
    ) : this(name) {
        this.enabled = enabled
    }

    constructor(
        name: String,
        enabled: Boolean,
        merger: Function2<T, T, T>
    ) : this(name, merger) {
        this.enabled = enabled
    }

    fun merge(existing: T, newValue: T): T = merger(existing, newValue)

    /**
     * Property-delegate setter: assigning to a delegated property writes this key and the value to
     * the PropertyWriter.
     */
    operator fun setValue(properties: PropertyWriter, thisObj: KProperty<*>, value: T) {
        properties.write(this, value)
    }

    override fun toString(): String = "AccessibilityKey: $name"

    /**
     * Cast to Function2<T, T, T> for any T; it keeps existing and falls back to new only when
     * existing is null.
     */
    private object PreferFirstMerger : (Any?, Any?) -> Any? {
        override fun invoke(existing: Any?, new: Any?): Any? =
            existing ?: new
    }
}
