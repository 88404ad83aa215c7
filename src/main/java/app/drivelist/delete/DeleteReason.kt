package app.drivelist.delete

import analytics.AvoEvents

/**
 * Reason chosen when deleting a drive
 */
sealed class DeleteReason(val type: AvoEvents.ActivityType, val id: Int)
