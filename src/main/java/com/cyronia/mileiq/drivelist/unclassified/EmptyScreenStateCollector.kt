package com.cyronia.mileiq.drivelist.unclassified

import app.drivelist.EmptyScreenState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest

/**
 * collectLatest cancels handling of a previous state when a newer one arrives, so only the latest
 * empty state is rendered.
 */
suspend fun DriveListFragment.subscribeForEmptyScreenState() {
    viewModel.getEmptyScreenState(requireContext()).collectLatest { state ->
        EmptyScreenStateCollector(this).emit(state)
    }
}

/**
 * Renders each empty-screen state on the fragment: the "all done" summary when this month's drives
 * are classified, or the no-drives message.
 */
class EmptyScreenStateCollector(private val fragment: DriveListFragment) : FlowCollector<EmptyScreenState> {
    override suspend fun emit(value: EmptyScreenState) {
        fragment.renderEmptyScreen(value)
    }
}
