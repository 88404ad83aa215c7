/*
 * Declares a contract for loading one month's report figures and month selection as observable
 * flows, plus calls that adjust those figures in place as drives are added, removed or classified.
 */
package lorberen

import app.drives2.ClassifyController
import app.drives2.Drive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import report.ReportResult
import report.ReportState

interface LorbeRenRepository {
    suspend fun fetchLorbeRen(month: Int, year: Int)
    fun observeStats(): StateFlow<ReportState>
    fun reset()
    fun addDrive()
    fun removeMiles(miles: Int, drives: Int)
    fun addMiles(miles: Double, drives: Int)

    fun onDriveAdded(drive: Drive, classifyController: ClassifyController)
    fun incrementTotalDrives()
    fun decrementTotalDrives()

    fun onDriveRemoved(drive: Drive, classifyController: ClassifyController)
    fun observeMonthSelection(): Flow<ReportResult>
}
