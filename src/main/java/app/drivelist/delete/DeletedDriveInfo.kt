package app.drivelist.delete

/**
 * Holds information about deleted drive. Used by dialog after deleting a drive
 */
data class DeletedDriveInfo(val driveId: String, val endLocation: String)
