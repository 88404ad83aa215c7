/*
 * Keeps the view model's map of location edits in step with named location change events, keyed by
 * the event's name and flag pair.
 */
package com.cyronia.mileiq.drivelist.unclassified

import app.drivelist.LocationEditState
import kotlinx.coroutines.flow.update
import app.alveto.NamedLocationChange

class LocationEventHandler(
    private val model: UnclassifiedDrivesViewModel,
) {
    fun handle(
        event: NamedLocationChange,
    ) {
        val locationName = event.name
        val isStart = event.flag

        // An event missing either its name or its flag leaves the map untouched.
        if (locationName != null && isStart != null) {
            when (event) {
                is NamedLocationChange.NamedLocationUpdate, is NamedLocationChange.NamedLocationFlagChange -> {
                    // Drop the pending edit state for this location
                    model.locationNameEdits.update { map -> map - Pair(locationName, isStart) }
                }

                is NamedLocationChange.NamedLocationRename -> {
                    // A rename stores a Saving state holding the new name, replacing any earlier
                    // state under the same key.
                    model.locationNameEdits.update { map ->
                        map +
                            Pair(
                                Pair(locationName, isStart),
                                LocationEditState.Saving(event.locationName),
                            )
                    }
                }
            }
        }
    }
}
