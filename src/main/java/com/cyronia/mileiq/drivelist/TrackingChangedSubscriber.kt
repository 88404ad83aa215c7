/*
 * Calls launchTorroRioLabelUpdate on every tracking change. collectLatest cancels an unfinished
 * update when a newer change arrives.
 */
package com.cyronia.mileiq.drivelist

import kotlinx.coroutines.flow.collectLatest

internal class TrackingChangedSubscriber(
    private val activity: MainDriveListActivity
) {
    suspend fun subscribe() =
        activity.peekViewModel().trackingChanges.collectLatest {
            activity.launchTorroRioLabelUpdate()
        }
}
