/*
 * Serves as the base view holder for cells in the months list. It finds the shared views and keeps
 * the expanded flag and cell position. Clicks go to the CellListener given to setListener: a click
 * asks to toggle the cell and a long click asks to open it. Subclasses draw their content in
 * bind() from the flag and change the flag in setExpanded2, using the helpers here for title
 * weight, screen-reader announcements and link visibility.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fullstory.FS
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.ExpandableLinearLayout
import com.cyronia.mileiq.facility.Utilities
import app.analytics2.AccessibilityHelper
import app.analytics2.SettingsManager
import io.github.inflationx.calligraphy3.TypefaceUtils

abstract class MonthViewHolder(v: View, val monthMillis: Long) :
    RecyclerView.ViewHolder(v), View.OnClickListener, View.OnLongClickListener {

  val container: ViewGroup = v.findViewById(R.id.container)
  val titleView: TextView = v.findViewById(R.id.table_title)
  val subtitleView: TextView = v.findViewById(R.id.table_subtitle)
  val amountView: TextView = v.findViewById(R.id.total)
  val toggleView: TextView = v.findViewById(R.id.expander)
  val expandableLayout: ExpandableLinearLayout = v.findViewById(R.id.expandable)

  var cellPosition: Int = 0
    private set
  /**
   * Subclasses copy one of these labels into toggleView on each expansion change, so they should
   * be set before setExpanded2.
   */
  var expandedLabel: String? = null
  var collapsedLabel: String? = null

  var isExpanded: Boolean = false
    private set
  private var listener: MonthsFragment.CellListener? = null

  init {
    FS.setAccessibilityDelegate(container, AccessibilityHelper.BUTTON_DELEGATE)
  }

  abstract fun bind()

  /**
   * Speaks only when a screen reader is active, and announces the state the caller passes in,
   * normally the already updated isExpanded.
   */
  fun announceExpansion(itemView: View, isExpanded: Boolean) {
    val analytics =
      AccessibilityHelper(itemView.context)
    if (analytics.isScreenReaderActive) {
      itemView.announceForAccessibility(
        itemView.context.getString(
          if (isExpanded) R.string.mileage_report_month_expanded_announcement else R.string.mileage_report_month_collapsed_announcement
        )
      )
    }
  }

  abstract fun setExpanded2(expand: Boolean, animate: Boolean, onDone: Runnable?)

  fun setPosition(position: Int) {
    this.cellPosition = position
  }

  override fun onClick(v: View) {
    // A click toggles the cell; a long click opens its month.
    listener?.onToggleCell(this)
  }

  /**
   * Returns false without a listener, so the long click is not consumed; otherwise it asks the
   * listener to open the cell and consumes the click.
   */
  override fun onLongClick(v: View): Boolean {
    val c = listener
    return if (c == null) {
      false
    } else {
      c.onOpenCell(this)
      true
    }
  }

  fun setSemiBold(tv: TextView, semiBold: Boolean) {
    tv.typeface =
        TypefaceUtils.load(
            null,
            if (semiBold) "fonts/OpenSans-SemiBold.ttf" else "fonts/OpenSans-Regular.ttf"
        )
  }

  fun setListener(listener: MonthsFragment.CellListener) {
    this.listener = listener
  }

  fun setExpandedFlag(expand: Boolean) {
    isExpanded = expand
  }

  /**
   * Either shows the all-drives button or, when that feature is off, offers the dashboard link in
   * the summary text; neither view is ever hidden here.
   */
  fun updateBulkClassifyVisibility(allDriveButton: Button, bulkClassifyTextView: TextView) {
    if (SettingsManager.getInstance()
        .shouldShowAllDrives(allDriveButton.context)) {
      allDriveButton.visibility = View.VISIBLE
    } else {
      showDashboardLink(bulkClassifyTextView)
    }
  }

  /**
   * Runs only when dashboard discovery is enabled: it reveals the summary and turns its
   * bulk-classify message into a link. Otherwise the view keeps the visibility set by the layout.
   */
  fun showDashboardLink(summaryView: TextView) {
    if (SettingsManager.getInstance()
        .shouldShowDashboardDiscovery(summaryView.context)) {
      summaryView.visibility = View.VISIBLE
      Utilities.addLinks(
        summaryView,
        summaryView.context.getString(R.string.bulk_classify_message),
        "mileiqweb://", "ViewAllMonths")
    }
  }
}
