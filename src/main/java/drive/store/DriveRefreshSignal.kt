/*
 * Marker event sent when the set of visible drives changes.
 */
package drive.store

object DriveRefreshSignal : ActivityRecognitionDeviceEvent
