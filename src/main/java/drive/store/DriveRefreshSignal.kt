package drive.store

/**
 * Emitted when a page is added or the store is cleared.
 */
internal object DriveRefreshSignal : ActivityRecognitionDeviceEvent
