/*
 * Forwards every undo event from the fragment's view model to the fragment for display while
 * collection runs.
 */
package com.cyronia.mileiq.drivelist.unclassified

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

class UndoEventsLauncher(private val fragment: DriveListFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.viewModel.undoEvents.collect { event ->
            fragment.showUndoAction(event)
        }
    }
}
