/*
 * Binds a fixed list of seven weekday rows. For each position, the weekday comes from
 * Utilities.mapDayOfWeek, drivingDays supplies that day's drive count and recent flag, and
 * workHoursState supplies its shifts.
 */
package app.syledor.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.drive.summary.DriveDaySummary
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.workhours.DayShifts
import com.cyronia.mileiq.workhours.WorkHoursModel
import java.util.Calendar
import java.util.Date
import java.util.SortedMap

class WorkHoursAdapter(
    private val drivingDays: SortedMap<Date, DriveDaySummary>?,
    private val workHoursState: WorkHoursModel?
) :
    RecyclerView.Adapter<MultipleSlotsWeekDaySummaryDrivesViewHolder>() {

    /**
     * Returns an empty DayShifts when the model or its workHours is null. Otherwise the index is
     * rotated, so dayOfWeek 2 reads model day 0 and dayOfWeek 1 reads day 6.
     */
    private fun getWorkHoursForDay2(dayOfWeek: Int): DayShifts {
        val dayShifts = DayShifts()
        if (workHoursState?.workHours != null) {
            // Shifts the day index into the model's day order
            return workHoursState.getDayShifts((dayOfWeek + 5) % 7)
        }
        return dayShifts
    }

    override fun onBindViewHolder(holder: MultipleSlotsWeekDaySummaryDrivesViewHolder, position: Int) {
        val calendar = Calendar.getInstance()
        // A mapped value of 0 is set as 7. The calendar keeps the current date and time, so only
        // the weekday field changes.
        calendar.set(
            Calendar.DAY_OF_WEEK,
            if (Utilities.mapDayOfWeek(position) == 0) 7 else Utilities.mapDayOfWeek(position)
        )
        drivingDays?.let { driveDays ->
            val dayOfWeek = Utilities.mapDayOfWeek(position)

            // The lookup needs an exactly equal Date key.
            if (driveDays.containsKey(calendar.time)) {
                val item = driveDays[calendar.time]
                holder.bind(dayOfWeek, item?.driveCount ?: 0, item?.isRecent ?: false,getWorkHoursForDay2(dayOfWeek))
            } else {
                // Days with no entry show zero drives and are not marked recent.
                holder.bind(Utilities.mapDayOfWeek(position), 0, false, getWorkHoursForDay2(dayOfWeek))
            }
        }
    }

    override fun getItemCount(): Int = 7 // 7 days in a week

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MultipleSlotsWeekDaySummaryDrivesViewHolder {
        return MultipleSlotsWeekDaySummaryDrivesViewHolder.create(parent)
    }
}
