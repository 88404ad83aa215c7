package datefilter

/**
 * A card shown above the drive list: the free-drive limit reached or near, missing permissions,
 * or paused drive detection.
 */
sealed interface WarningCard
