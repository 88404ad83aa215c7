/*
 * Represents a month cell holding action buttons. Expanding or collapsing it toggles the
 * container, the title weight and the toggle label, and no chart is animated.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.widget.Button
import com.cyronia.mileiq.R
import app.analytics2.SettingsManager

internal class MonthActionViewHolder(v: View, monthMillis: Long) : MonthViewHolder(v, monthMillis) {

  val primaryButton: Button = v.findViewById(R.id.share_mileage_report_button)
  val allDriveButton: Button = v.findViewById(R.id.all_drive_classify_button)

  /**
   * The all-drives button is only ever made visible here, so when the feature is off it keeps the
   * visibility set by the layout.
   */
  init {
    val allDrivesFeatureEnabled = SettingsManager.getInstance()
        .shouldShowAllDrives(allDriveButton.context)
    if (allDrivesFeatureEnabled) {
      allDriveButton.visibility = View.VISIBLE
    }
  }

  override fun bind() {
    // Do nothing.
  }

  override fun setExpanded2(expand: Boolean, animate: Boolean, onDone: Runnable?) {
    // Already at desired expansion state.
    if (isExpanded == expand) {
      return
    }

    // The flag is set before the UI updates, so the isExpanded passed to announceExpansion below
    // is already the new state.
    setExpandedFlag(expand)

    // Delegate behavior to container.
    expandableLayout.setExpanded(expand, animate)

    // Update dependent views.
    setSemiBold(titleView, expand)

    toggleView.text = if (expand) expandedLabel else collapsedLabel

    announceExpansion(itemView, isExpanded)
  }
}
