/*
 * Represents a month cell with a year chart whose scale is fixed at construction. bind() animates
 * the chart open when expanded or resets it to zero when collapsed. setExpanded2 flips the flag
 * and either lets the end of an animated expansion rebind or opens the chart at once.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.YearChart
import java.text.NumberFormat

internal class YearViewHolder(
  v: View,
  monthMillis: Long,
  format: NumberFormat,
  maxAmount: Float,
  yearMode: Boolean
) : MonthViewHolder(v, monthMillis) {

  val yearChart: YearChart = v.findViewById(R.id.year_chart)
  val classifyButton: Button = v.findViewById(R.id.classify_drives_button)
  val summaryView: TextView = v.findViewById(R.id.summary)

  init {
    // The maximum is floored at 1, so a maxAmount of 0 or below gives a scale of 1f.
    yearChart.initialize(format, yearMode, if (maxAmount < 1) 1f else maxAmount)
  }

  override fun bind() {
    announceExpansion(itemView, isExpanded)

    if (isExpanded) {
      yearChart.animateOpen(monthMillis * 2)
    } else {
      yearChart.setAnimationPercent(0f)
    }
  }

  /**
   * Unlike the other cells, this one does not change the title weight or the toggle label on
   * expansion changes.
   */
  override fun setExpanded2(expand: Boolean, animate: Boolean, onDone: Runnable?) {
    // Already at desired expansion state.
    if (isExpanded == expand) {
      return
    }

    setExpandedFlag(expand)

    // Request animations on container.
    if (animate) {
      expandableLayout.setOnExpansionUpdateListener { expansionFraction ->
        if (expansionFraction == 1.0f) {
          // Finished animating, so fully rebind.
          bind()
        }
        onDone?.run()
      }
    } else {
      expandableLayout.setOnExpansionUpdateListener(null)
    }

    expandableLayout.setExpanded(expand, animate)

    if (animate) {
      if (expand) {
        yearChart.setAnimationPercent(0f)
      }
    } else {
      if (expand) {
        // Reset the chart before animating it open.
        yearChart.setAnimationPercent(0f)
        yearChart.animateOpen(monthMillis * 2)
      }
    }
  }
}
