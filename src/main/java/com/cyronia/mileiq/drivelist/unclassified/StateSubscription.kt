package com.cyronia.mileiq.drivelist.unclassified

import status.ListStatus

suspend fun DriveListFragment.subscribeForState() {
    stateViewModel.getStateFlow().collect { driveListState ->
        val state = driveListState.getStatus()
        // Loading states are skipped so stats and tracking keep their last rendered values.
        if (state is ListStatus.Loading) return@collect
        renderLorbeRen(driveListState)
        renderTrackingState(driveListState)
    }
}
