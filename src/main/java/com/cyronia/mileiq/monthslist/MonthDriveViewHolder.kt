/*
 * Represents a month cell with a business-versus-personal drive chart and totals. bind() opens the
 * chart from businessAmount and personalAmount when expanded and hides it otherwise. setExpanded2
 * flips the flag and drives the container. For an animated expansion it leaves the chart opening
 * to a bind() at the end of the animation, while a non-animated expansion opens the chart at once.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.MonthDriveChart

internal class MonthDriveViewHolder(v: View, monthMillis: Long) :
    MonthViewHolder(v, monthMillis) {

  private val chartContainer: ViewGroup = v.findViewById(R.id.drives_container)
  val driveChart: MonthDriveChart = v.findViewById(R.id.drive_chart)
  val businessTotalView: TextView = v.findViewById(R.id.left_total)
  val personalTotalView: TextView = v.findViewById(R.id.right_total)
  val editButton: Button = v.findViewById(R.id.classify_drives_button)
  val secondaryButton: Button = v.findViewById(R.id.share_mileage_report_button)
  val allDriveButton: Button = v.findViewById(R.id.all_drive_classify_button)

  private val rightIcon: ImageView = v.findViewById(R.id.toggle_purpose)

  private val businessIcon: ImageView = v.findViewById(R.id.left_total_icon)
  private val personalIcon: ImageView = v.findViewById(R.id.right_total_icon)
  private val bulkClassifyTextView: TextView = v.findViewById(R.id.summary)

  /**
   * These are read on every chart opening to compute the target angles, so set them before bind or
   * an expansion.
   */
  var businessAmount: Int = 0
  var personalAmount: Int = 0

  init {
    updateBulkClassifyVisibility(allDriveButton, bulkClassifyTextView)
  }

  private fun animateChartOpen() {
    driveChart.animateOpen(
        monthMillis * 2,
        businessIcon,
        personalIcon,
        MonthDriveChart.getTargetBusinessAngle(businessAmount, personalAmount),
        MonthDriveChart.getTargetPersonalAngle(businessAmount, personalAmount))
  }

  override fun bind() {
    announceExpansion(itemView, isExpanded)
    if (isExpanded) {
      animateChartOpen()
    } else {
      driveChart.hideChart(businessIcon, personalIcon)
    }
  }

  private fun setIconsVisibility(visibility: Int) {
    businessIcon.visibility = visibility
    personalIcon.visibility = visibility
  }

  override fun setExpanded2(expand: Boolean, animate: Boolean, onDone: Runnable?) {
    if (isExpanded == expand) {
      return
    }

    setExpandedFlag(expand)

    // Request animations on container.
    if (animate) {
      // The listener is called during the animation. It rebinds only at fraction 1.0, which for an
      // expansion opens the chart, but onDone runs on every update.
      expandableLayout.setOnExpansionUpdateListener { expansionFraction ->
        if (expansionFraction == 1.0f) {
          // Finished animating, so fully rebind.
          bind()
        }
        onDone?.run()
      }
    } else {
      // Clearing the listener stops one left by an earlier animated call from rebinding or running
      // its onDone.
      expandableLayout.setOnExpansionUpdateListener(null)
    }

    expandableLayout.setExpanded(expand, animate)

    // An animated expansion only hides the chart now and leaves the opening to the listener's
    // bind. A non-animated expansion hides the chart, makes the icons invisible and opens it at
    // once. Collapsing leaves the chart as it is.
    if (animate) {
      if (expand) {
        driveChart.hideChart(businessIcon, personalIcon)
      }
    } else {
      if (expand) {
        driveChart.hideChart(businessIcon, personalIcon)
        setIconsVisibility(View.INVISIBLE)
        animateChartOpen()
      }
    }

    // Update dependent views. (UI).
    setSemiBold(titleView, expand)
    toggleView.text = if (expand) expandedLabel else collapsedLabel
  }
}
