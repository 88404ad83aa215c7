/*
 * Binds the permission and status cards in the drive list, picking a layout for each item from its
 * viewType(). getItemViewType passes an item's type to onCreateViewHolder, which inflates the
 * matching binding. onBindViewHolder then dispatches on the holder class to wire each action
 * button. Permission buttons first report the request to UnclassifiedDrivesViewModel and then
 * navigate through DriveListActivityViewModel. The paused-detection card formats its resume time
 * in 12- or 24-hour form and bolds it.
 */
package app.drivelist.bridge

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.drivelist.DriveListItem
import app.drivelist.DriveListItemDiff
import app.ui.binding.ActionRowBinding2
import app.ui.binding.ConstraintRowBinding
import app.ui.binding.DetailPanelBinding
import app.ui.binding.TitledActionBinding
import analytics.AvoEvents
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.drivelist.unclassified.UnclassifiedDrivesViewModel
import extensions.show
import java.text.SimpleDateFormat
import java.util.Locale

internal class DriveListAdapter(
    private val navigationViewModel: DriveListActivityViewModel,
    private val unclassifiedDrivesViewModel: UnclassifiedDrivesViewModel
) :
    ListAdapter<DriveListItem, RecyclerView.ViewHolder>(
        DriveListItemDiff
    ) {

    /**
     * viewType comes from DriveListItem.viewType(), and any value without a branch here throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOCATION -> {
                val locationItemView =
                    DetailPanelBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )

                LocationViewHolder(locationItemView)
            }

            // Type 5 builds a TorroRioViewHolder, whose bind casts the item to TorroRioPaused.
            TYPE_DRIVE_DETECTION -> {
                val torroRioItemView =
                    TitledActionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )

                TorroRioViewHolder(torroRioItemView)
            }

            TYPE_ACTIVITY_PROMPT -> {
                val physicalActivityItemView =
                    ConstraintRowBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )

                ActivityPromptViewHolder(physicalActivityItemView)
            }

            TYPE_PHYSICAL_ACTIVITY -> {
                val physicalActivityItemView =
                    ActionRowBinding2.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )

                PhysicalActivityViewHolder(physicalActivityItemView)
            }

            // The fake intro card reuses DetailPanelBinding, the same layout as the location card.
            // Its holder subclasses LocationViewHolder so it can share bindLocationHolder.
            TYPE_FAKE_INTRO_CARD -> {
                val itemView =
                    DetailPanelBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )

                FakeCardViewHolder(itemView)
            }

            else -> throw IllegalArgumentException("Invalid view type passed")
        }
    }

    /**
     * Each click handler takes a View so a function reference like ::onMotionSettingsClick can
     * serve directly as a View.OnClickListener.
     */
    private fun onMotionSettingsClick(view: View) {
        // The permission request is recorded before navigating. This handler goes to
        // PurposesDestination, while the other permission handlers go to ReportDestination.
        unclassifiedDrivesViewModel.onPermissionRequested(AvoEvents.Permission.MOTION)
        navigationViewModel.navigate(DriveListActivityViewModel.DriveDestination.PurposesDestination)
    }

    /**
     * Only navigates; no permission request is recorded for this card.
     */
    private fun onTorroRioClick(view: View) {
        navigationViewModel.navigate(DriveListActivityViewModel.DriveDestination.FeedbackDestination)
    }

    /**
     * This handler reports LOCATION_BACKGROUND, whereas the motion handlers report MOTION.
     */
    private fun onLocationSettingsClick(view: View) {
        unclassifiedDrivesViewModel.onPermissionRequested(AvoEvents.Permission.LOCATION_BACKGROUND)
        navigationViewModel.navigate(DriveListActivityViewModel.DriveDestination.ReportDestination)
    }

    private fun onPhysicalActivityClick(view: View) {
        unclassifiedDrivesViewModel.onPermissionRequested(AvoEvents.Permission.MOTION)
        navigationViewModel.navigate(DriveListActivityViewModel.DriveDestination.ReportDestination)
    }

    /**
     * Shared by the fake intro and location branches, so both cards' buttons open location
     * settings.
     */
    private fun bindLocationHolder(holder: LocationViewHolder) {
        holder.locationItemView.actionButton
            .setOnClickListener(::onLocationSettingsClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // FakeCardViewHolder must be tested before LocationViewHolder because it is a subclass. If
        // the order were reversed, the location branch would match it and the separator would
        // never be shown.
        when (holder) {
            is FakeCardViewHolder -> {
                bindLocationHolder(holder)
                // The two cards have different view types, so RecyclerView keeps separate holder
                // pools. A location holder never receives this shown separator.
                holder.locationItemView.separatorView.show()
            }

            is LocationViewHolder -> {
                bindLocationHolder(holder)
            }

            is ActivityPromptViewHolder -> {
                // Both activity-related cards report MOTION, but this one goes to
                // ReportDestination and the physical-activity card goes to PurposesDestination.
                holder.physicalActivityItemView.actionButton
                    .setOnClickListener(::onPhysicalActivityClick)
            }

            is PhysicalActivityViewHolder -> {
                holder.physicalActivityItemView.actionButton
                    .setOnClickListener(::onMotionSettingsClick)
            }

            is TorroRioViewHolder -> {
                // This assumes only TorroRioPaused cards report TYPE_DRIVE_DETECTION. Any
                // other card throws ClassCastException.
                val item = getItem(position) as DriveListItem.TorroRioPaused
                val binding = holder.torroRioItemView
                binding.actionButton.setOnClickListener(::onTorroRioClick)

                // A null resumeDate means detection is paused with no end, so a fixed string is
                // shown instead.
                if (item.resumeDate != null) {
                    val dayDateTimeFormat =
                        SimpleDateFormat(DRIVE_DETECTION_PAUSED_DATE_FORMAT, Locale.getDefault())

                    // This follows the device's 12/24-hour setting. The same time renders as "2:05
                    // PM" in one format and "14:05" in the other.
                    val actualSdf =
                        if (DateFormat.is24HourFormat(binding.titleText.context)) {
                            SimpleDateFormat(DRIVE_DETECTION_PAUSED_DATE_FORMAT_24, Locale.getDefault())
                        } else {
                            dayDateTimeFormat
                        }

                    // Locale.getDefault() makes the weekday and month names follow the device
                    // locale.
                    val resumeDate = actualSdf.format(item.resumeDate)

                    val resultText =
                        binding.titleText.context.getString(
                            R.string.drive_detection_paused_until_date,
                            resumeDate
                        )

                    // The formatted date is located inside the localized sentence so that bolding
                    // starts exactly where it appears.
                    val startIndex = resultText.indexOf(resumeDate)

                    val textSpan: Spannable = SpannableString(resultText)
                    // The span runs to the end of the text, so anything the string resource places
                    // after the date is bolded as well.
                    textSpan.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        textSpan.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    binding.titleText.text = textSpan
                } else {
                    binding.titleText.text =
                        binding.titleText.context.getString(R.string.drive_detection_paused_indefinitely)
                }
            }
        }
    }

    /**
     * This value becomes the viewType argument passed to onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType()
    }

    /**
     * Declared open so FakeCardViewHolder can extend it and be bound by bindLocationHolder.
     */
    open inner class LocationViewHolder(val locationItemView: DetailPanelBinding) :
        RecyclerView.ViewHolder(locationItemView.root)

    // view holder for the fake intro card, which shows the fake card view
    inner class FakeCardViewHolder(
        itemView: DetailPanelBinding
    ) : LocationViewHolder(itemView)

    inner class PhysicalActivityViewHolder(val physicalActivityItemView: ActionRowBinding2) :
        RecyclerView.ViewHolder(physicalActivityItemView.root)

    inner class TorroRioViewHolder(val torroRioItemView: TitledActionBinding) :
        RecyclerView.ViewHolder(torroRioItemView.root)

    inner class ActivityPromptViewHolder(val physicalActivityItemView: ConstraintRowBinding) :
        RecyclerView.ViewHolder(physicalActivityItemView.root)

    private companion object {

        /**
         * These values must match what DriveListItem.viewType() returns.
         */
        const val TYPE_LOCATION: Int =
            0
        const val TYPE_ACTIVITY_PROMPT: Int =
            1
        const val TYPE_PHYSICAL_ACTIVITY: Int =
            2
        const val TYPE_FAKE_INTRO_CARD: Int =
            3
        /**
         * No constant has the value 4, so a viewType() of 4 would reach the throwing else branch.
         */
        const val TYPE_DRIVE_DETECTION: Int =
            5

        /**
         * 'at' is a quoted literal. h is the 12-hour field and needs the a marker for AM/PM.
         */
        private const val DRIVE_DETECTION_PAUSED_DATE_FORMAT = "EEEE, MMM d 'at' h:mm a"
        /**
         * H is the 0–23 hour field, so no AM/PM marker is needed.
         */
        private const val DRIVE_DETECTION_PAUSED_DATE_FORMAT_24 = "EEEE, MMM d 'at' H:mm"
    }
}
