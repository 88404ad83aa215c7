package com.cyronia.mileiq.drivelist

/**
 * Collects the view model's unclassified drive count flow for this activity. The flow never completes, so this
 * function does not return normally.
 * */
internal suspend fun MainDriveListActivity.UnclassifiedCountCoroutine() {
  // UnclassifiedCountCollector receives this activity, so each emitted count is handed to it until
  // the calling coroutine is cancelled.
  viewModel().unclassifiedCountFlow().collect(UnclassifiedCountCollector(this))
}
