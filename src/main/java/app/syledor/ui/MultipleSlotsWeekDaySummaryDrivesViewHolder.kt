/*
 * Renders one weekday row of a work-hours summary: the day's short name, a slot count or a
 * no-driving-day label, that day's hours, and a spoken description for accessibility. create
 * inflates the row without attaching it to the parent, as a RecyclerView requires. bind fills the
 * row each time it is shown and reuses the holder's calendar and time format.
 */
package app.syledor.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TwoLineTextBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.workhours.DayShifts
import com.cyronia.mileiq.workhours.WorkHoursModel
import com.cyronia.mileiq.workhours.WorkHoursUtils
import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import timber.log.Timber

class MultipleSlotsWeekDaySummaryDrivesViewHolder(private val binding: TwoLineTextBinding)
    : RecyclerView.ViewHolder(binding.root) {

    companion object Factory {
        fun create(parent: ViewGroup): MultipleSlotsWeekDaySummaryDrivesViewHolder {
            val binding: TwoLineTextBinding = TwoLineTextBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return MultipleSlotsWeekDaySummaryDrivesViewHolder(binding)
        }
    }

    /**
     * Shared by every bind of this holder; bind only sets the weekday, so the other fields keep
     * the values from creation.
     */
    private val calendar = Calendar.getInstance()
    private val timeFormat: DateFormat = WorkHoursUtils.createTimeFormat()

    @Suppress("DEPRECATION")
    private fun getTime(context: Context, time: String): String {
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            return time
        }
        var date: Date? = null
        try {
            date = timeFormat.parse(time)
        } catch (e: ParseException) {
            Timber.e(e, "MultipleSlotsWeekDaySummaryDrivesViewHolder.getTime")
        }
        return when (date) {
            null -> ""
            else -> android.text.format.DateFormat.format("hh:mm aa", date) as String
        }
    }

    fun bind(day: Int, slotCount: Int, activeDay: Boolean, shifts: DayShifts?) {

        calendar.set(Calendar.DAY_OF_WEEK, day)

        // In an English locale SHORT gives a name such as "Mon" for the first text, and LONG gives
        // one such as "Monday" for the descriptions.
        val dayLetter: String? = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
        val shortDay: String? = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())

        binding.firstText.text = dayLetter

        val context = binding.thirdText.context
        val res = context.resources

        // Stays null when a single shift is reported but none can be read; the text is then left unchanged.
        val hours: CharSequence? = if (WorkHoursModel.hasSlots(shifts)) {
            // Exactly one shift shows its start and end; any other count shows a generic
            // multiple-slots label. The plural quantity in each description is slotCount, not the
            // shift count.
            when (WorkHoursModel.countShifts(shifts)) {
                1 -> {
                    val slot = WorkHoursModel.getFirstSlot(shifts)
                    if (slot != null) {
                        val start = getTime(context, slot.start)
                        val end = getTime(context, slot.end)
                        val hours = context.getString(R.string.start_end_time, start, end)
                        // slotCount is passed twice: once to choose the plural form and once as a
                        // format argument beside the day name and time range.
                        binding.contentLayout.contentDescription = res.getQuantityString(R.plurals.work_hours_count_description, slotCount, slotCount, shortDay, context.getString(R.string.start_to, start, end))
                        hours
                    } else {
                        null
                    }
                }

                else -> {
                    val hours = context.getText(R.string.multiple_slots)
                    binding.contentLayout.contentDescription = res.getQuantityString(R.plurals.work_hours_multiple_start_to_description, slotCount, slotCount, shortDay)
                    hours
                }
            }
        } else {
            val hours = context.getText(R.string.no_slots)
            binding.contentLayout.contentDescription = res.getQuantityString(R.plurals.work_hours_no_start_to_description, slotCount, slotCount, shortDay)
            hours
        }

        if (hours != null) {
            binding.thirdText.text = hours
        }

        // A count of zero or below shows the no-driving-day label instead of a number.
        val countString: CharSequence = if (slotCount > 0) {
            slotCount.toString()
        } else {
            context.getText(R.string.no_driving_day)
        }
        binding.secondText.text = countString

        // Active days get white text and others get text_c, applied to all three texts.
        val color = when (activeDay) {
            false -> R.color.text_c
            else -> R.color.white
        }

        binding.firstText.setTextColor(ContextCompat.getColor(binding.firstText.context, color))
        binding.thirdText.setTextColor(ContextCompat.getColor(context, color))
        binding.secondText.setTextColor(ContextCompat.getColor(context, color))
    }
}
