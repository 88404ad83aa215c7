/*
 * Singleton delete reason sent when the user taps firstOption.
 */
package app.drivelist.delete

import analytics.AvoEvents

object PhysicalActivityReason : DeleteReason(type = AvoEvents.ActivityType.PHYSICAL_ACTIVITY, id = 4)
