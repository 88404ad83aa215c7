/*
 * Singleton delete reason sent when the user taps secondOption.
 */
package app.drivelist.delete

import analytics.AvoEvents

object OtherReason : DeleteReason(type = AvoEvents.ActivityType.OTHER, id = 3)
