/*
 * Tells DiffUtil how report cards changed between two list submissions.
 */
package app.drivelist

import androidx.recyclerview.widget.DiffUtil

object ReportCardDiffCallback : DiffUtil.ItemCallback<BottomReportCardItem>() {

    /**
     * Two cards count as the same item only when every field matches.
     */
    override fun areItemsTheSame(oldItem: BottomReportCardItem, newItem: BottomReportCardItem): Boolean = oldItem == newItem

    /**
     * Only the two formatted month labels and the value to classify are compared.
     */
    override fun areContentsTheSame(oldItem: BottomReportCardItem, newItem: BottomReportCardItem): Boolean = with(oldItem) {
        currentMonth == newItem.currentMonth && previousMonth == newItem.previousMonth && previousMonthValueToClassify == newItem.previousMonthValueToClassify
    }
}
