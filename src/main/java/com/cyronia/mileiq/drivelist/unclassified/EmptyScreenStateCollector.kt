package com.cyronia.mileiq.drivelist.unclassified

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
