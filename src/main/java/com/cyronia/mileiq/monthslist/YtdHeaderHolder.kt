/*
 * Holds a month-list row's year title view, found once when the holder is built, so yearView
 * returns the same TextView without searching the row again.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyronia.mileiq.R

/**
 * A year heading row of the month list: just the year's label.
 */
internal class YtdHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {

  private val yearText: TextView = v.findViewById(R.id.table_title)

  fun yearView(): TextView = yearText
}
