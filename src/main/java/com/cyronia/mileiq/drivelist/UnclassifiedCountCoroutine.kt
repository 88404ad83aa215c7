package com.cyronia.mileiq.drivelist

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the view model's unclassified drive count flow for this activity. The flow never completes, so this
 * function does not return normally.
 * */
internal suspend fun MainDriveListActivity.UnclassifiedCountCoroutine() {
  // UnclassifiedCountCollector receives this activity, so each emitted count is handed to it until
  // the calling coroutine is cancelled.
  peekViewModel().monthStatsFlow.collect(UnclassifiedCountCollector(this))
}

/**
 * Rebinds the Drives row of the side menu when the month's unclassified count changes.
 */
internal class UnclassifiedCountCollector(private val activity: MainDriveListActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.peekMenuAdapter().notifyItemChanged(activity.peekDrivesIndex())
    }
}
