/*
 * The interface through which AccessibilityKey.setValue stores a value under its key.
 */
package accessibility

interface PropertyWriter {

    fun <T> write(propertyDefinition: AccessibilityKey<T>, value: T)
}
