/*
 * A preference row with a date button and a time button for choosing when paused drive detection
 * resumes on its own. Each bind reads the saved resume time, falls back to 07:00 tomorrow when
 * none is stored or it has passed, and shows that time with locale formats. Tapping a button opens
 * a picker that starts from resumeTimeMillis. The picked part is merged into that timestamp and
 * checked against the current time plus one minute. An accepted value goes to
 * AutoResumeAlarmReceiver and is shown in the labels.
 */
package com.cyronia.mileiq.settings

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.cyronia.mileiq.R
import com.cyronia.mileiq.service.receivers.AutoResumeAlarmReceiver
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import logging.Logger2
import app.prefs.PreferenceStore
import app.analytics2.UserManager

class PauseSettingsPreference : Preference {

    private lateinit var pauseResumeDate: Button
    private lateinit var pauseResumeTime: Button

    /**
     * Epoch milliseconds of the chosen resume moment; 0 until the first bind loads or defaults it.
     */
    private var resumeTimeMillis: Long = 0
    /**
     * Both formats are set on each bind, and updateResumeLabels dereferences them with !!, so it
     * must not run before onBindViewHolder.
     */
    private var dateFormat: DateFormat? = null
    private var timeFormat: DateFormat? = null

    @SuppressLint("RestrictedApi")
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // The constructors that take attributes switch to the custom layout; the Context-only
        // constructor keeps Preference's default layout.
        layoutResource = R.layout.preference_pause_settings
    }

    constructor(context: Context) : super(context)

    @SuppressLint("RestrictedApi")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutResource = R.layout.preference_pause_settings
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        holder.apply {
            // The buttons are looked up again on every bind because the holder can be recycled for
            // a different row.
            pauseResumeDate = findViewById(R.id.pause_resume_date) as Button
            pauseResumeTime = findViewById(R.id.pause_resume_time) as Button
        }

        dateFormat = DateFormat.getDateInstance(
            DateFormat.LONG,
            UserManager.getInstance().locale
        )
        timeFormat = android.text.format.DateFormat.getTimeFormat(context)

        loadSavedResumeTime()
        updateResumeLabels()

        pauseResumeDate.setOnClickListener { showDatePicker(it) }
        pauseResumeTime.setOnClickListener { showTimePicker(it) }
    }

    private fun loadSavedResumeTime() {
        val saved: Long = PreferenceStore.getLong(
            context,
            "PREF_AUTO_RESUME_DETECTION_TIME",
            0
        )

        // A stored time that is not later than now, including the default 0, is handled as if
        // nothing were stored.
        if (saved > Date().time) {
            resumeTimeMillis = saved
        } else {
            setDefaultResumeTime()
        }
    }

    /**
     * Example: at 22:30 on the 4th this gives 07:00:00.000 on the 5th; at 03:00 it still gives the
     * next day, not the same morning.
     */
    private fun setDefaultResumeTime() {
        val resumeCal = Calendar.getInstance()
        resumeCal.add(Calendar.DAY_OF_MONTH, 1)
        resumeCal[Calendar.HOUR_OF_DAY] = 7
        resumeCal[Calendar.MINUTE] = 0
        resumeCal[Calendar.SECOND] = 0
        resumeCal[Calendar.MILLISECOND] = 0
        resumeTimeMillis = resumeCal.time.time
    }

    /**
     * Both labels show the same instant, one in the user's locale long date form and one in the
     * system 12/24-hour time format.
     */
    private fun updateResumeLabels() {
        val d = Date(resumeTimeMillis)
        val dateString = dateFormat!!.format(d)
        val timeString = timeFormat!!.format(d)

        pauseResumeDate.text = dateString
        pauseResumeTime.text = timeString

        pauseResumeTime.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        pauseResumeDate.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    private fun showDatePicker(v: View) {
        val cal = Calendar.getInstance()
        // The dialog opens on the current chosen date; the month is zero-based, as both Calendar
        // and DatePickerDialog use it.
        cal.timeInMillis = resumeTimeMillis
        val y = cal[Calendar.YEAR]
        val m = cal[Calendar.MONTH]
        val d = cal[Calendar.DAY_OF_MONTH]

        // date picker dialog
        val datePicker = DatePickerDialog(
            context,
            this::onDatePicked,
            y,
            m,
            d
        )

        datePicker.show()
    }

    private fun showTimePicker(v: View) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = resumeTimeMillis
        val hour = cal[Calendar.HOUR_OF_DAY]
        val min = cal[Calendar.MINUTE]
        // The picker follows the device's 12/24-hour setting.
        val is24 = android.text.format.DateFormat.is24HourFormat(context)

        val timePicker = TimePickerDialog(context, this::onTimePicked, hour, min, is24)
        timePicker.show()
    }

    private fun onDatePicked(
        view: DatePicker,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) = applyPickedDate(year, month, dayOfMonth)

    private fun onTimePicked(view: TimePicker, hour: Int, minute: Int) = applyPickedTime(hour, minute)

    /**
     * The hour and minute chosen before are kept, and only the date is replaced.
     */
    private fun applyPickedDate(year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = resumeTimeMillis

        val now = Calendar.getInstance()
        now.add(Calendar.MINUTE, 1)

        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month
        cal[Calendar.DAY_OF_MONTH] = dayOfMonth

        // A date that puts the resume time less than a minute ahead is not refused but replaced by
        // the next full hour: at 14:20, picking today with 09:00 kept gives today 15:00:00.
        if (cal.before(now)) {
            val defaultTime = Calendar.getInstance()
            defaultTime.add(Calendar.HOUR_OF_DAY, 1)
            defaultTime[Calendar.MINUTE] = 0
            defaultTime[Calendar.SECOND] = 0
            defaultTime[Calendar.MILLISECOND] = 0
            cal.timeInMillis = defaultTime.timeInMillis
        }

        resumeTimeMillis = cal.timeInMillis
        Logger2.log("Resume time=" + resumeTimeMillis + " now=" + Date().time)

        scheduleAutoResume(context, resumeTimeMillis)
        updateResumeLabels()
    }

    /**
     * The chosen date is kept and only the hour and minute change; seconds and milliseconds stay
     * as they were in resumeTimeMillis.
     */
    private fun applyPickedTime(hour: Int, minute: Int) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = resumeTimeMillis
        val oneMinLater = Calendar.getInstance()
        oneMinLater.add(Calendar.MINUTE, 1)
        cal[Calendar.HOUR_OF_DAY] = hour
        cal[Calendar.MINUTE] = minute

        // A time that is too early is refused, unlike a date. A dialog is shown, and
        // resumeTimeMillis, the alarm and the labels stay as they were. Example: at 14:20 on the
        // chosen day, picking 14:20 fails because it falls before 14:21.
        if (cal.before(oneMinLater)) {
            AlertDialog.Builder(context)
                .setTitle(R.string.settings_pause_old_time_title)
                .setMessage(R.string.settings_pause_old_time_message)
                .setPositiveButton(R.string.ok, null)
                .show()
        } else {
            resumeTimeMillis = cal.timeInMillis
            Logger2.log("Resume time=" + resumeTimeMillis + " now=" + Date().time)
            scheduleAutoResume(context, resumeTimeMillis)
            updateResumeLabels()
        }
    }

    private fun scheduleAutoResume(context: Context?, resumeTimeMillis: Long) {
        context?.apply {
            // A positive time schedules the alarm, and zero or less cancels it; a null context
            // does nothing.
            if (resumeTimeMillis > 0) {
                AutoResumeAlarmReceiver.scheduleAlarm(this, resumeTimeMillis)
            } else {
                AutoResumeAlarmReceiver.cancelAlarm(this)
            }
        }
    }
}
