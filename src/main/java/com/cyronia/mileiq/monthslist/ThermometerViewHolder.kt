/*
 * Represents a month cell drawing a thermometer-style percentage chart. setPercent stores the
 * value, and bind() animates the chart to it when expanded or empties the chart when collapsed.
 * setExpanded2 flips the flag, updates the container and labels, and then either empties the chart
 * for a later animated bind or sets the stored percent directly.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.ThermometerChart

internal class ThermometerViewHolder(v: View, monthMillis: Long) : MonthViewHolder(v, monthMillis) {

  private val summaryView: TextView = v.findViewById(R.id.summary)
  private val thermometerChart: ThermometerChart = v.findViewById(R.id.thermometer_chart)
  private val chartContainer: ViewGroup = v.findViewById(R.id.rate_container)

  val detailView: TextView = v.findViewById(R.id.detail)
  val lowerLabelView: TextView = v.findViewById(R.id.left_label)
  val upperLabelView: TextView = v.findViewById(R.id.right_label)
  val primaryButton: Button = v.findViewById(R.id.share_mileage_report_button)
  val secondaryButton: Button = v.findViewById(R.id.classify_drives_button)
  val allDriveButton: Button = v.findViewById(R.id.all_drive_classify_button)

  /**
   * Holds the target fill here because the chart itself may be reset to zero while it waits to
   * animate.
   */
  private var percent: Float = 0.toFloat()

  init {
    updateBulkClassifyVisibility(allDriveButton, summaryView)
  }

  override fun bind() {
    announceExpansion(itemView, isExpanded)
    if (isExpanded) {
      thermometerChart.animateOpen(monthMillis * 2, percent)
    } else {
      thermometerChart.setPercent(0f)
    }
  }

  override fun setExpanded2(expand: Boolean, animate: Boolean, onDone: Runnable?) {
    if (isExpanded == expand) {
      return
    }

    setExpandedFlag(expand)

    // Request animations on container.
    if (animate) {
      // Rebinds once the animation reaches fraction 1.0, while onDone runs on every update.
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

    setSemiBold(titleView, expand)
    toggleView.text = if (expand) expandedLabel else collapsedLabel

    if (animate) {
      if (expand) {
        thermometerChart.setPercent(0f)
      }
    } else {
      if (expand) {
        thermometerChart.setPercent(percent)
      }
    }
  }

  /**
   * The chart's own percent is not set here. With animate the chart is emptied first, and the
   * stored value only appears when bind or setExpanded2 passes it on.
   */
  fun setPercent(f: Float, animate: Boolean) {
    this.percent = f
    if (animate) {
      // Reset percent full.
      thermometerChart.setPercent(0f)
    }

    thermometerChart.invalidate()
  }
}
