/*
 * Shows the view model's warnings as a list at the top of the concatenated adapter, and removes
 * that list when there are none.
 */
package com.cyronia.mileiq.drivelist.unclassified

suspend fun DriveListFragment.subscribeForMessages() {
    viewModel.getWarnings().collect { uiMessages ->
        if (viewModel.isPermissionFlowEnabled()) return@collect
        if (uiMessages.isEmpty()) {
            drivesAdapter.submitList(emptyList())
            concatAdapter.removeAdapter(drivesAdapter)
        } else {
            drivesAdapter.submitList(uiMessages)
            // Index 0 puts the warnings above the other adapters.
            concatAdapter.addAdapter(0, drivesAdapter)
        }
    }
}
