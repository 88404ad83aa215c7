/*
 * Adapts report results into bottom report card items, converting each value and passing it on to
 * the wrapped collector in order.
 */
package com.cyronia.mileiq.drivelist.unclassified

import app.drivelist.BottomReportCardItem
import app.drivelist.toCardItem
import kotlinx.coroutines.flow.FlowCollector
import report.ReportResult

class DriveCollector(
    private val collector: FlowCollector<BottomReportCardItem>,
) : FlowCollector<ReportResult> {

    override suspend fun emit(value: ReportResult) {
        val cardItem = value.toCardItem()
        collector.emit(cardItem)
    }
}
