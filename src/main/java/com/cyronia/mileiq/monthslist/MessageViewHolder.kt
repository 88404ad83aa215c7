/*
 * Represents a static message cell with month millis of zero. It may show the dashboard link once
 * at construction and ignores bind and expansion requests.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.widget.TextView
import com.cyronia.mileiq.R

internal class MessageViewHolder(v: View) : MonthViewHolder(v, 0) {

  val headerView: TextView = v.findViewById<View>(R.id.subtitle) as TextView
  private val summaryView: TextView = v.findViewById(R.id.summary)

  init {
    showDashboardLink(summaryView)
  }

  override fun bind() {
    // Do nothing.
  }

  override fun setExpanded2(expand: Boolean, animate: Boolean, onDone: Runnable?) {
    // Do nothing.
  }
}
