/*
 * Passes report states through unchanged after reporting them to the view model, first adding a
 * Failed list entry whenever the state is a Failure.
 */
package com.cyronia.mileiq.drivelist.unclassified

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import report.ReportState

class StatusCollector(
    private val collector: FlowCollector<ReportState>,
    private val model: UnclassifiedDrivesViewModel,
) : FlowCollector<ReportState> {

    override suspend fun emit(value: ReportState) {
        if (value is ReportState.Failure) {
            model.mutableItems.update { it + UnclassifiedDrivesViewModel.DriveListItem.Failed(value.exception) }
        }
        model.onStatsResult(value)
        collector.emit(value)
    }
}
