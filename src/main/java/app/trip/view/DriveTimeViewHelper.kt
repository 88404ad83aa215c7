/*
 * Fills the time area of a drive row in one of two layouts. Round trips show a trip count, a
 * duration and a start-to-end range, and hide the separate start and end times. Other drives hide
 * the count and show each time according to that location's edit state. Every clock time is
 * converted with toDate and formatted with the injected DateFormat.
 */
package app.trip.view

import android.widget.TextView
import app.drivelist.DriveItem
import app.drivelist.LocationEditState
import util.DurationCalculator
import com.cyronia.mileiq.R
import util.ViewUtils2.hide
import util.ViewUtils2.show
import util.toDate
import java.text.DateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

data class DriveTimeViewHelper(
        private val countText: TextView,
        private val durationText: TextView,
        private val timeRangeText: TextView,
        private val startTimeText: TextView,
        private val endTimeText: TextView,
        private val timeFormat: DateFormat) {

    private fun bindSummary(startTime: LocalDateTime, endTime: LocalDateTime, count: Int) {
        val startTimeText = timeFormat.format(startTime.toDate())
        val endTimeText = timeFormat.format(endTime.toDate())

        val timeGapText = "$startTimeText - $endTimeText"

        show(countText)
        // The count comes before the localized label, so 3 gives "3 " followed by the round_trips
        // string.
        countText.text =
                String.format("%d %s", count, countText.resources.getString(R.string.round_trips))

        // The pattern prints hours unpadded and minutes as two digits, so 1 hour 5 minutes reads
        // "1h 05m".
        val duration = DurationCalculator.calculate(startTime, endTime).format(DateTimeFormatter.ofPattern("H'h' mm'm'"))
        durationText.text = duration

        timeRangeText.text = timeGapText
    }

    private fun bindTimeField(state: LocationEditState, view: TextView, time: LocalDateTime) {
        // Idle shows the formatted time, Editing hides it, and Saving replaces it with the
        // updating message.
        when (state) {
            LocationEditState.Idle -> {
                show(view)
                view.text = timeFormat.format(time.toDate())
            }
            is LocationEditState.Editing -> hide(view)
            is LocationEditState.Saving -> {
                show(view)
                view.setText(R.string.updating_your_drive_info)
            }
        }
    }

    fun bindDrive(drive: DriveItem) {
        if (drive.isRoundTrip) {
            // A null round-trip list counts as 0 trips. durationText and timeRangeText are only
            // set on this branch.
            bindSummary(drive.startedAt, drive.endedAt, drive.roundTripDrivesInfo?.size ?: 0)
            hide(startTimeText)
            hide(endTimeText)
        } else {
            hide(countText)
            // The start time follows the start location's edit state and the end time follows the
            // end location's, so the two can differ.
            bindTimeField(drive.startLocationEditState, startTimeText, drive.startedAt)
            bindTimeField(drive.endLocationEditState, endTimeText, drive.endedAt)
        }
    }
}
