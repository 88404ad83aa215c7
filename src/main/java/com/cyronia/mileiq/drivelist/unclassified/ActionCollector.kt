/*
 * Turns action events into drive list entries appended to the view model's item list; events of
 * any other type are ignored.
 */
package com.cyronia.mileiq.drivelist.unclassified

import app.repository.drives.ActionEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ActionCollector(
    private val model: UnclassifiedDrivesViewModel,
) : FlowCollector<ActionEvent> {
    /**
     * Each matched event appends one entry through update, which applies the change atomically, so
     * entries pile up and none are removed here.
     */
    override suspend fun emit(value: ActionEvent) {
        if (value is ActionEvent.ActionEventClear) {
            model.mutableItems.update { it + UnclassifiedDrivesViewModel.DriveListItem.Cleared() }
        } else if (value is ActionEvent.ActionEventWithId) {
            model.mutableItems.update { it + UnclassifiedDrivesViewModel.DriveListItem.Failed(value.exception) }
        } else if (value is ActionEvent.ActionEventSelected) {
            model.mutableItems.update { it + UnclassifiedDrivesViewModel.DriveListItem.Selected(value.driveId) }
        }
    }
}
