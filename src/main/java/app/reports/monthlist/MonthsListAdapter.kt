/*
 * Shows monthly report stats in a RecyclerView as collapsible year rows, each followed by one row
 * per month when expanded, and lets the user tick months for a report. Year and month rows share
 * one flat list of YearSummary objects: a month row is a synthetic YearSummary of type 1 whose
 * subList wraps a single MonthItem. Expanding or collapsing builds a new flat list and passes it
 * back through submitItems, which diffs it against the old one. Selection lives on the MonthItem
 * objects themselves and is mirrored into the view model by the row click handlers.
 */
package app.reports.monthlist

import analytics.AvoEvents
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.UserManager
import app.ui.binding.CheckableRowBinding3
import app.ui.binding.IconLabelRowBinding
import com.fullstory.FS
import com.cyronia.mileiq.R
import com.cyronia.mileiq.reports.MonthGroupDiffCallback
import com.cyronia.mileiq.reports.MonthsListViewModel
import com.cyronia.mileiq.service.api.types.MonthStats
import report.model.MonthItem
import report.model.YearSummary
import java.text.NumberFormat

class MonthsListAdapter(
    private val viewModel: MonthsListViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class YearViewHolder(val binding: IconLabelRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class MonthsViewHolder(val binding: CheckableRowBinding3) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Built once per adapter, so the locale is read from UserManager at construction and not on
     * later binds.
     */
    private val currencyFormat =
            NumberFormat.getCurrencyInstance(UserManager.getInstance().locale)

    /**
     * Flat display list: year rows followed, while expanded, by the month rows inserted after
     * them.
     */
    private val items = java.util.ArrayList<YearSummary>()

    /**
     * Positions must be ascending, as getExpandedYearPositions returns them. Indices saved with
     * earlier years open already count their month rows, so expanding in order recreates them.
     * Example: year A with three months saved as [0, 4] expands A at 0, which pushes year B to 4.
     */
    fun restoreExpanded(expandedItems: List<Int>) {
        for (position in expandedItems) expandYear(position)
    }

    fun getExpandedYearPositions(): List<Int> {
        // Indices are into the flat list, so they include month rows of earlier expanded years.
        return items.withIndex().filter { p -> p.value.isExpanded }.map { it.index }
    }

    fun clearMonthSelections() {
        for (item in items) {
            // Year rows hold every MonthItem, including those of collapsed years. The full rebind
            // then redraws every checkbox icon.
            for (monthItem in item.subList) monthItem.selected = false
        }
        notifyDataSetChanged()
    }

    // 0 marks a year row, 1 a month row
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    fun submitItems(newListData: List<YearSummary>, resetSelection: Boolean = true) {
        // Read before items is replaced, so this is true only on the first non-empty submit into
        // an empty adapter.
        val expandFirstItem = newListData.isNotEmpty() && items.size == 0
        // The diff must be computed against the old contents before they are cleared.
        val result = DiffUtil.calculateDiff(MonthGroupDiffCallback(items, newListData))
        items.clear()
        items.addAll(newListData)
        result.dispatchUpdatesTo(this)
        // Expand and collapse pass false, so toggling a year keeps the months already chosen.
        if (resetSelection) viewModel.clearSelection()
        // Runs after the new list is in place. The nested submitItems no longer sees an empty
        // adapter, so it does not expand again.
        if (expandFirstItem) this.expandFirstItem()
    }

    private fun expandFirstItem() {
        // Does nothing if the first row is not a year row, because expandYear checks the type.
        expandYear(0)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            YearViewHolder(IconLabelRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            MonthsViewHolder(CheckableRowBinding3.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item.type == 0) {
            bindYearViewHolder(holder, item)
        } else {
            bindMonthViewHolder(holder, item)
        }
    }

    private fun bindMonthViewHolder(holder: RecyclerView.ViewHolder, yearItem: YearSummary) {
        val monthViewHolder = holder as MonthsViewHolder
        val monthItem = yearItem.subList.first()
        val binding = monthViewHolder.binding
        binding.badgeText.text = viewModel.formatMonthName(monthItem.monthsStats.month)

        // Unreported business drives, e.g. 10 business drives with 4 reported gives 6.
        val numVisibleDrives = monthItem.monthsStats.run { businessDrives - reportedBusinessDrives }
        // There are three states: all reported, nothing to report, and drives left to report. Only
        // the last enables the row and the selection toggle.
        if (monthItem.allDrivesReported || monthItem.noDrivesToReport) {
            if (monthItem.allDrivesReported) {
                binding.badgeText.setTextColor(
                        binding.badgeText.context.getColor(R.color.secondaryTextColor))
                binding.titleText.text =
                        binding.titleText.context.getString(R.string.text_all_drive_reported)
                binding.subtitleText.text = ""
                updateMonthIcon(binding, monthItem.selected, monthItem.allDrivesReported)
                // A disabled root does not deliver clicks, so a root listener left on a recycled
                // holder cannot toggle this month.
                binding.root.isEnabled = false
                binding.avatarImage.setOnClickListener {
                    viewModel.onMonthTapped(monthItem.monthsStats)
                }
            } else {
                binding.badgeText.setTextColor(
                        binding.badgeText.context.getColor(R.color.secondaryTextColor))
                binding.titleText.text =
                        binding.titleText.context.getString(R.string.text_no_drives_to_report)
                binding.subtitleText.text = ""
                updateMonthIcon(binding, monthItem.selected, monthItem.allDrivesReported)
                binding.root.isEnabled = false
                // Cleared because the holder may be recycled from a row that had an avatar
                // listener.
                binding.avatarImage.setOnClickListener(null)
            }
        } else {
            binding.badgeText.setTextColor(
                    binding.badgeText.context.getColor(R.color.primaryTextColor))
            val numDriveString =
                    binding.titleText.context.resources.getQuantityString(R.plurals.unreported_drives_count,
                            numVisibleDrives, numVisibleDrives)
            binding.titleText.text = numDriveString.lowercase()

            val context = binding.subtitleText.context
            binding.subtitleText.text = buildDifferenceText(monthItem, context)
            updateMonthIcon(binding, monthItem.selected, monthItem.allDrivesReported)

            binding.root.isEnabled = true
            binding.root.setOnClickListener {
                // Flips the flag on the shared MonthItem, so it survives rebinds and collapse. The
                // icon is updated directly rather than through a notify.
                monthItem.selected = !monthItem.selected
                if (monthItem.selected) {
                    viewModel.addSelectedMonth(monthItem)

                    updateMonthIcon(monthViewHolder.binding, monthItem.selected,
                            monthItem.allDrivesReported)

                    logMonthEvent(monthItem.monthsStats)
                } else {
                    updateMonthIcon(monthViewHolder.binding, monthItem.selected,
                            monthItem.allDrivesReported)

                    viewModel.removeSelectedMonth(monthItem)
                }
            }
            binding.avatarImage.setOnClickListener {
                viewModel.onMonthTapped(monthItem.monthsStats)
                logMonthEvent(monthItem.monthsStats)
            }
        }
    }

    private fun updateMonthIcon(binding: CheckableRowBinding3, isSelected: Boolean,
                        isAllDrivesReported: Boolean) {
        val context = binding.checkBox.context
        // Selected takes precedence over reported, so a selected month shows the selected icon
        // even if allDrivesReported is true.
        when {
            isSelected -> binding.checkBox.setImageDrawable(FS.Resources_getDrawable(context,
                    R.drawable.filer_list_item_checkbox_selected_small))
            isAllDrivesReported -> binding.checkBox.setImageDrawable(FS.Resources_getDrawable(
                    context, R.drawable.filer_list_item_checkbox_reported_small))
            else -> binding.checkBox.setImageDrawable(FS.Resources_getDrawable(context,
                    R.drawable.filer_list_item_checkbox_unselected_small))
        }
    }

    private fun logMonthEvent(monthStats: MonthStats) {
        AvoEvents.trackReportSubmissionStarted(AvoEvents.DurationType.MONTHLY, AvoEvents.PageType.REPORTS,
                listOf(AvoEvents.Month.values()[monthStats.month]),
                monthStats.year,
                monthStats.businessDrives.minus(monthStats.reportedBusinessDrives),
                if (monthStats.reportedBusinessDrives > 0) AvoEvents.ReportVersion.INCREMENTAL
                else AvoEvents.ReportVersion.INITIAL, AvoEvents.Platform.ANDROID)
    }

    private fun bindYearViewHolder(holder: RecyclerView.ViewHolder, yearItem: YearSummary) {
        val yearViewHolder = holder as YearViewHolder
        val binding = yearViewHolder.binding
        bindYearTitle(binding, yearItem)

        // The title and arrow are updated in place here. The 300 ms rotation shows 180 degrees
        // while expanded and 0 while collapsed.
        binding.root.setOnClickListener {
            toggleYear(yearItem)
            val iconImage = binding.iconImage
            bindYearTitle(binding, yearItem)
            if (yearItem.isExpanded) {
                iconImage.animate().rotation(180f).setDuration(300).start()
            } else {
                iconImage.animate().rotation(0f).setDuration(300).start()
            }
        }
    }

    private fun toggleYear(yearItem: YearSummary) {
        // Looks up the row by year each time, because expanding other years shifts positions after
        // this holder was bound.
        val expandYearPosition = items.indexOfFirst { it.year == yearItem.year }
        if (items[expandYearPosition].isExpanded) {
            collapseYear(expandYearPosition)
        } else {
            expandYear(expandYearPosition)
        }
    }

    private fun expandYear(expandYearPosition: Int) {
        // A new list holding the same YearSummary objects, so setting isExpanded here also changes
        // the object still in items.
        val listOutput = items.toMutableList()
        val yearInfoItem = listOutput[expandYearPosition]
        val childList = yearInfoItem.subList
        yearInfoItem.isExpanded = true
        // Month rows go directly after the year row, in subList order.
        var index = expandYearPosition + 1
        if (yearInfoItem.type == 0) {
            for (monthItem in childList) {
                val item = YearSummary().also {
                    it.type = 1
                    it.subList = arrayListOf(monthItem)
                }
                listOutput.add(index, item)
                index++
            }
            submitItems(listOutput, false)
        }
    }

    private fun collapseYear(expandYearPosition: Int) {
        val listOutput = items.toMutableList()
        val yearInfoItem = listOutput[expandYearPosition]
        val childList = yearInfoItem.subList
        yearInfoItem.isExpanded = false
        if (yearInfoItem.type == 0) {
            // Removing at the same index repeatedly works because each removal shifts the next
            // month row up. Three months means three removals at position + 1.
            for (monthItem in childList) {
                listOutput.removeAt(expandYearPosition + 1)
            }
            submitItems(listOutput, false)
        }
    }

    private fun bindYearTitle(binding: IconLabelRowBinding, yearItem: YearSummary) {
        if (yearItem.isExpanded) {
            binding.labelText.text = binding.labelText.context
                    .getString(R.string.label_format_tax_year_expanded, yearItem.year)
        } else {
            binding.labelText.text = binding.labelText.context
                    .getString(R.string.label_format_tax_year_collapsed, yearItem.year)
        }
    }

    /**
     * Formats the unreported value in the user's currency, e.g. businessValue 120.5 minus
     * reportedBusinessValue 100 formats 20.5.
     */
    private fun buildDifferenceText(monthItem: MonthItem, context: Context): SpannableString {
        val bullet = " "
        val text = currencyFormat.format(
                monthItem.monthsStats.businessValue - monthItem.monthsStats.reportedBusinessValue)
        val spannableText = SpannableString(context.getString(
                R.string.text_monthly_difference_between_new_and_reported, text))
        // The bullet covers the first character, because bullet is a single-space string of length
        // 1.
        spannableText.setSpan(BulletSpan(5), 0, bullet.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colour spans from index 0 for as many characters as the formatted amount, counted in
        // the full formatted string.
        spannableText.setSpan(ForegroundColorSpan(
                context.getColor(R.color.greenLighterForBackground)), 0,
                text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableText
    }
}
