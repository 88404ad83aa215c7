package drive.detection

import app.callbacks.CompositeCallbacks

/**
 * Holds the optional drive facilities.
 *
 */
internal class DriveFacilitiesHolder(
    private val optionalDriveFacilities: CompositeCallbacks
)
