/*
 * Wraps a report result flow as a flow of bottom card items; every collect starts a fresh
 * collection of the upstream flow through a new DriveCollector.
 */
package com.cyronia.mileiq.drivelist.unclassified

import app.drivelist.BottomReportCardItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import report.ReportResult

class DriveFlow(
    private val flow: Flow<ReportResult>,
) : Flow<BottomReportCardItem> {
    override suspend fun collect(collector: FlowCollector<BottomReportCardItem>) {
        val downstreamCollector = DriveCollector(collector)
        flow.collect(downstreamCollector)
    }
}
