/*
 * Implemented by classes that accept raw device events and route them to drive-state handling.
 */
package app.drivestate

import torrorio.events.DeviceEvent

interface DriveEventReceiver {
    fun receiveDeviceEvent(event: DeviceEvent)
}
