/*
 * onCreate shows an empty list at once, loads the calendars in the background and fills the list
 * on the UI thread when loading ends.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarEventFinder
import app.listitem.CalendarItem
import app.ui.list.SectionAdapter
import bolts.Task
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.CalendarDividerItemDecoration

/**
 * Calendar selection: the device's calendars, one section per account; ticking a calendar selects
 * it (SelectedCalendars) for the events shown with drives.
 */
class CalendarActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.account_calendar)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@CalendarActivity) }
        setContentView(list)

        CalendarEventFinder.getInstance().loadCalendars(applicationContext).continueWith({ task ->
            val items = mutableListOf<CalendarItem>()
            // A null result leaves the list empty; otherwise calendars are grouped by account in
            // first-seen order, and each group becomes a title row followed by its calendars.
            task.result?.groupBy { it.accountName }?.forEach { (account, calendars) ->
                items.add(CalendarItem(CalendarItem.ItemType.TYPE_SECTION_TITLE, account, null, null, false))
                // The last flag is true only for a group's final calendar: three calendars give
                // false, false, true, and the divider decoration is built from the same items.
                calendars.forEachIndexed { i, calendar ->
                    items.add(CalendarItem(CalendarItem.ItemType.TYPE_CALENDAR_SELECTION, null,
                        calendar.id.toString(), calendar.name, i == calendars.size - 1))
                }
            }
            list.adapter = SectionAdapter(items)
            list.addItemDecoration(CalendarDividerItemDecoration(this, items))
        }, Task.UI_THREAD_EXECUTOR)
    }
}
