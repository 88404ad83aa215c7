/*
 * Forwards each action from the view model to the activity view model as a drive error.
 */
package com.cyronia.mileiq.drivelist.unclassified

import kotlinx.coroutines.flow.collectLatest

suspend fun DriveListFragment.subscribeForError() {
    viewModel.getActions().collectLatest {
        activityViewModel.addDriveError(it)
    }
}
