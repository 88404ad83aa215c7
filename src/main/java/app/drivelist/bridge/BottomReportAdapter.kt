/*
 * Shows report cards in a RecyclerView list. Each card offers to send the current month's report
 * and, when the item asks for it, shows a styled prompt and a button for the previous month.
 * ListAdapter diffs each submitted list with ReportCardDiffCallback. onCreateViewHolder inflates a
 * DialogActionsBinding, and onBindViewHolder hands the item at that position to the holder's bind.
 * Month navigation goes through the shared DriveListActivityViewModel, while sending is passed
 * back to whoever created the adapter through the lambda.
 */
package app.drivelist.bridge

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.drivelist.BottomReportCardItem
import app.drivelist.ReportCardDiffCallback
import app.ui.binding.DialogActionsBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import extensions.hide
import extensions.show
import app.common.unitSourceName
import androidx.core.content.ContextCompat

internal class BottomReportAdapter(
    private val navigationViewModel: DriveListActivityViewModel,
    private val onSendCurrentMonthReportClicked: () -> Unit
) : ListAdapter<BottomReportCardItem, BottomReportAdapter.BottomReportViewHolder>(
        ReportCardDiffCallback
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomReportViewHolder {
        val bottomReportComponent =
            DialogActionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return BottomReportViewHolder(bottomReportComponent)
    }

    override fun onBindViewHolder(holder: BottomReportViewHolder, position: Int) {
        // currentList is the last list submitted to the adapter, and RecyclerView only binds
        // positions below its size, so the index stays in range.
        holder.bind(currentList[position])
    }

    inner class BottomReportViewHolder(private val bottomReportComponent: DialogActionsBinding) :
        RecyclerView.ViewHolder(bottomReportComponent.root) {

        fun bind(item: BottomReportCardItem) {
            // The message and the confirm button are shown in this branch and hidden in the other.
            // A recycled holder therefore never keeps the previous item's visibility.
            if (item.isNavigationButtonVisible) {
                bottomReportComponent.messageText.show()
                // The unit name is prepended with no separator. The value is interpolated, so a
                // null value becomes the literal text "null" rather than being skipped.
                val previousMonthValueToClassify: String? =
                    "${unitSourceName()}${item.previousMonthValueToClassify}"

                val spanBuilder = SpannableStringBuilder()

                // The builder is still empty here, so boldStart and amountStart are both 0. Both
                // spans cover exactly the amount text.
                val boldSpan = StyleSpan(Typeface.BOLD)
                val boldStart = spanBuilder.length
                val colorInt: Int = ContextCompat.getColor(itemView.context, R.color.uiKitBlue)
                val colorSpan = ForegroundColorSpan(colorInt)
                val amountStart = spanBuilder.length
                spanBuilder.append(previousMonthValueToClassify)
                spanBuilder.setSpan(
                    colorSpan,
                    amountStart,
                    spanBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // With INCLUSIVE_EXCLUSIVE, text appended at the end falls outside the span. The
                // space and message added next stay plain, while the amount is bold and blue.
                spanBuilder.setSpan(
                    boldSpan,
                    boldStart,
                    spanBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spanBuilder.append(" ")
                // The string resource must hold one placeholder, which previousMonth fills.
                spanBuilder.append(
                    String.format(
                        itemView.context.getString(R.string.send_your_month_report_message),
                        item.previousMonth
                    )
                )

                // BufferType.SPANNABLE keeps the bold and colour spans on the displayed text.
                bottomReportComponent.messageText.setText(spanBuilder, TextView.BufferType.SPANNABLE)
                bottomReportComponent.confirmButton.show()

                // The year is added only when it differs from currentYear. For a previous month in
                // the same year the label is just the month; across a year boundary it is the
                // month followed by previousItemYearIndex.
                val bottomMonthText = if (item.currentYear == item.previousItemYearIndex) {
                    item.previousMonth.toString()
                } else {
                    "${item.previousMonth} ${item.previousItemYearIndex}"
                }

                bottomReportComponent.confirmButton.text =
                    String.format(
                        itemView.context.getString(R.string.bottom_month),
                        bottomMonthText
                    )

                // The indices are read when the button is tapped, from the item captured at bind
                // time. If either index is null, the tap does nothing.
                bottomReportComponent.confirmButton.setOnClickListener {
                    val monthIndex = item.previousMonthIndex
                    val yearIndex = item.previousItemYearIndex
                    // tapping this button will take me to the previous month
                    if (monthIndex != null && yearIndex != null) {
                        navigationViewModel.selectMonth(monthIndex, yearIndex)
                    }
                }
            } else {
                bottomReportComponent.messageText.hide()
                bottomReportComponent.confirmButton.hide()
            }

            // This block runs for every item, so the send button is labelled and wired whether or
            // not the navigation part is visible. It is never hidden here.
            with(bottomReportComponent) {
                cancelButton.text =
                    String.format(
                        itemView.context.getString(R.string.send_month_report),
                        item.currentMonth
                    )

                // tapping this button sends the current month's report
                cancelButton.setOnClickListener {
                    onSendCurrentMonthReportClicked()
                }
            }
        }
    }
}
