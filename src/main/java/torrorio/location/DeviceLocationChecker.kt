/*
 * Implementers decide what counts as enabled; callers only see a Boolean.
 */
package torrorio.location

/**
 * Tells whether location is switched on for the device.
 */
interface DeviceLocationChecker {
    fun isGpsEnabled(): Boolean
}
