/*
 * Refreshes the unlimited drives label each time the view model's map positions flow emits.
 */
package com.cyronia.mileiq.drivelist

internal class MonthChangedSubscriber(private val activity: MainDriveListActivity) {
    suspend fun subscribe() =
        activity.peekViewModel().mapPositionsFlow.collect {
            activity.launchUnlimitedDrivesLabelUpdate()
        }
}
