package app.syledor.ui

import com.cyronia.mileiq.service.api.types.MultipleWorkHours

/**
 * Defaults to an empty MultipleWorkHours, so a bare instance reports no shifts.
 */
data class WorkHoursResult(
    val businessHours: MultipleWorkHours = MultipleWorkHours()
) : WorkHoursState {

    /**
     * True when there is no multi-slot data or it holds no shifts.
     */
    fun hasNoShifts(): Boolean {
        // Missing multi-slot data counts the same as an empty shift list.
        val multiSlot = businessHours.workHoursMultiSlot ?: return true
        return multiSlot.shifts.isEmpty()
    }
}
