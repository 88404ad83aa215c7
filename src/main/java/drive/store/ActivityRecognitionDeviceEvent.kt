package drive.store

/**
 * A change the drive store tells its observers about: a refresh of the loaded drives, or two
 * drives joined into one.
 */
sealed interface ActivityRecognitionDeviceEvent
