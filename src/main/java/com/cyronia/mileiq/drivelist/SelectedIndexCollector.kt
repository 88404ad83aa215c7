/*
 * Works as a FlowCollector of selected indices. Each emitted index updates the activity's menu
 * adapter first, then refreshes the unlimited drives label.
 */
package com.cyronia.mileiq.drivelist

import kotlinx.coroutines.flow.FlowCollector

internal class SelectedIndexCollector(
    private val activity: MainDriveListActivity
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = onSelectedIndexChanged(value)

    private suspend fun onSelectedIndexChanged(index: Int) {
        activity.peekMenuAdapter().setSelectedPosition(index)
        activity.launchUnlimitedDrivesLabelUpdate()
    }
}
