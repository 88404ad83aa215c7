/*
 * Singleton delete reason sent when the user taps thirdOption.
 */
package app.drivelist.delete

import analytics.AvoEvents

object PublicTransportReason : DeleteReason(type = AvoEvents.ActivityType.PUBLIC_TRANSPORT, id = 7)
