/*
 * Wraps a report state flow so every state passes through a StatusCollector tied to the model;
 * each collect restarts the upstream flow.
 */
package com.cyronia.mileiq.drivelist.unclassified

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import report.ReportState

class StatusFlow(
    private val flow: Flow<ReportState>,
    private val model: UnclassifiedDrivesViewModel,
) : Flow<ReportState> {
    override suspend fun collect(collector: FlowCollector<ReportState>) {
        val downstreamCollector = StatusCollector(collector, model)
        flow.collect(downstreamCollector)
    }
}
