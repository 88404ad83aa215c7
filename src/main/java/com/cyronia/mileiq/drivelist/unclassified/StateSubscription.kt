package com.cyronia.mileiq.drivelist.unclassified

import report.ReportState

suspend fun DriveListFragment.subscribeForState() {
    viewModel.getStateFlow().collect { state ->
        // States not loaded yet are skipped so stats and tracking keep their last rendered values.
        if (state is ReportState.Idle) return@collect
        renderLorbeRen(state)
        renderTrackingState(state)
    }
}
