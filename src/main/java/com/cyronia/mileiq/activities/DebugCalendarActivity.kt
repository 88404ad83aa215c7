/*
 * Builds a debug screen in code (a padded text view inside a scroll view), loads the device
 * calendars, reads the selected calendar ids, asks the finder about the current instant, and
 * writes the resulting report, or the error, into the text view on the UI thread.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import app.calendar.CalendarEventFinder
import app.calendar.SelectedCalendars
import bolts.Task
import java.util.concurrent.TimeUnit

/**
 * Debug screen of the calendar integration: how many device calendars it finds, which ones are
 * selected, and the events it would attach to a drive made now (one hour either side).
 */
class DebugCalendarActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this).apply { setPadding(32, 32, 32, 32) }
        setContentView(ScrollView(this).apply { addView(text) })

        val context = applicationContext
        val finder = CalendarEventFinder.getInstance()
        // A failed load skips this block, and so does a throw inside it; either way the error
        // reaches the last step as task.error and is shown instead of the report.
        finder.loadCalendars(context).onSuccess { task ->
            val selected = SelectedCalendars.getSelectedIds(context)
            val now = System.currentTimeMillis()
            // Drive start and end are both the current instant, and the margin is one hour in
            // milliseconds (3,600,000).
            val around = finder.findAroundDriveTime(context, now, now, TimeUnit.HOURS.toMillis(1), selected)
            "Calendars found: ${task.result.size}\nSelected: ${selected?.joinToString() ?: "none"}\n\n$around"
        }.continueWith({ task ->
            text.text = task.error?.toString() ?: task.result
        }, Task.UI_THREAD_EXECUTOR)
    }
}
