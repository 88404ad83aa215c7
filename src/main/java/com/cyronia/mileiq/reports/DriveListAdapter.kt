/*
 * Shows a month's drives as a RecyclerView of day header rows (type 0) followed by drive rows,
 * each with a checkbox-style icon, and turns taps into selection changes sent to
 * MonthDrivesListViewModel. Every row is a DriveDetailsItem in one list whose selected flags the
 * adapter changes in place, so that list is the state shared by binding, click handling and the
 * day/drive syncing. Tapping a drive flips it and then recomputes its day header. Tapping a header
 * flips every unreported drive started that day. submitDrives swaps in a new list and dispatches a
 * DiffUtil update.
 */
package com.cyronia.mileiq.reports

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import analytics.AvoEvents
import app.analytics2.DriveUtils
import app.analytics2.UserManager
import app.ui.binding.DividedRowBinding
import app.ui.binding.MediaCardBinding
import com.cyronia.mileiq.R
import com.fullstory.FS
import com.cyronia.mileiq.service.api.types.MileIQDrive
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date
import viewholders.DayTitleViewHolder
import viewholders.DriveViewHolder
import extensions.amountNumberFormat
import extensions.distanceNumberFormat
import extensions.hide
import extensions.show
import report.model.DriveDetailsItem

class DriveListAdapter(private val viewModel: MonthDrivesListViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backs every adapter position; click handlers write the items' selected flags here directly,
     * so this list holds the on-screen selection state.
     */
    private val drives = mutableListOf<DriveDetailsItem>()
    private val distanceFormat = distanceNumberFormat()
    private val amountFormat = amountNumberFormat()
    private val timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    /**
     * Besides display, SHORT-formatted date strings are the key updateDaySelection uses to match
     * drives to their header.
     */
    private val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)

    /**
     * The diff is computed while this.drives still holds the old rows. The swap happens before
     * dispatch so that rebinds triggered by the notifications read the new contents.
     */
    fun submitDrives(drives: List<DriveDetailsItem>) {
        val diffResult = DiffUtil.calculateDiff(DriveDiffCallback(this.drives, drives))
        this.drives.clear()
        this.drives.addAll(drives)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Sets the header of the tapped drive's day after that drive was toggled. Deselecting always
     * clears the header. When selecting, the loop walks unreported drives, setting the header true
     * until it meets an unselected drive of the same day, which forces false and stops. Example: a
     * day with drives A (just selected) and B (unselected) ends false; once B is also selected, no
     * same-day drive stops the loop and the header ends true.
     */
    private fun updateDaySelection(date: Date?, selected: Boolean) {
        val selectedDay = date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()
        // The day row is matched by comparing SHORT-formatted dates in the system zone. Drives
        // without a start time belong to the day row without a date.
        val dayForTitle = drives.firstOrNull { it.type == 0 && it.dayForTitle?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()?.format(dateFormatter) == selectedDay?.format(dateFormatter) }

        if (selected) {
            for (drive in drives) {
                val drive2 = drive.driveItem
                // Day rows and reported drives never decide the day's state.
                if (drive2 == null || drive2.isReported) continue
                // A null startedAt formats to null, so it matches only when the selected date is
                // null too.
                if (drive.driveItem?.startedAt?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()?.format(dateFormatter) == selectedDay?.format(dateFormatter) && !drive.selected) {
                    dayForTitle?.selected = false
                    break
                }
                dayForTitle?.selected = selected
            }
        } else {
            dayForTitle?.selected = selected
        }
        // Only the header row is redrawn; the drive row was already notified by its click handler.
        this.notifyItemChanged(drives.indexOf(dayForTitle))
    }

    /**
     * Distances arrive in miles; metric users get the value times the miles-to-kilometres factor,
     * so 10 mi becomes about 16.09 before distanceFormat rounds it.
     */
    private fun formatDistance(context: Context, distance: Double): String {
        return if (UserManager.usesMetric()) {
            distanceFormat.format(distance.times(1.609339952468872)) + " " + context.getString(R.string.km)
        } else {
            distanceFormat.format(distance) + " " + context.getString(R.string.mi)
        }
    }

    /**
     * Pushes a header toggle onto every unreported drive that started on the same local day,
     * telling the view model about each one. Here days are compared as LocalDate values rather
     * than formatted strings. A full refresh follows because several rows may change.
     */
    private fun updateDriveSelectionsForDay(date: Date?, selected: Boolean) {
        val selectedDay = date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()
        for (drive in drives) {
            if (drive.driveItem != null && selectedDay == drive.driveItem?.startedAt?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()) {
                if (!(drive?.driveItem!!.isReported)) {
                    drive.selected = selected
                    updateDriveSelection(drive.driveItem, drive.selected)
                }
            }
        }
        this.notifyDataSetChanged()
    }

    /**
     * Selection takes precedence over reported state, then reported over unselected.
     */
    private fun setDriveStatusIcon(binding: MediaCardBinding, isReported: Boolean, isSelected: Boolean) {
        binding.let {
            if (isSelected) {
                FS.Resources_setImageResource(binding.mainImage, R.drawable.filer_list_item_checkbox_selected_small)
            } else if (isReported) {
                FS.Resources_setImageResource(binding.mainImage, R.drawable.filer_list_item_checkbox_reported_small)
            } else {
                FS.Resources_setImageResource(binding.mainImage, R.drawable.filer_list_item_checkbox_unselected_small)
            }
        }
    }

    /**
     * Same precedence as the drive icon; only the reported-only case switches the title to the
     * reported text colour.
     */
    private fun setDayStatusIcon(holder: DayTitleViewHolder, isReported: Boolean, isSelected: Boolean) {
        val binding = holder.binding
        binding.let {
            if (isSelected) {
                FS.Resources_setImageResource(binding.iconImage, R.drawable.filer_list_item_checkbox_selected_small)
                val context = binding.titleText.context
                binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
            } else if (isReported) {
                FS.Resources_setImageResource(binding.iconImage, R.drawable.filer_list_item_checkbox_reported_small)
                val context = binding.titleText.context
                binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.text_reported))
            } else {
                FS.Resources_setImageResource(binding.iconImage, R.drawable.filer_list_item_checkbox_unselected_small)
                val context = binding.titleText.context
                binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
            }
        }
    }

    private fun updateDriveSelection(drive: MileIQDrive, selected: Boolean) {
        if (selected) viewModel.selectDrive(drive) else viewModel.deselectDrive(drive)
    }

    /**
     * Binds a header: the divider is hidden on the first row, and the title is the FULL localized
     * date, left null when the item has no date. The row is disabled when all its drives are
     * reported. A click flips the header first, then copies the new flag to that day's drives and
     * logs the add/remove-day event.
     */
    private fun bindDayItem(holder: RecyclerView.ViewHolder, item: DriveDetailsItem, position: Int) {
        val dayHolder = holder as DayTitleViewHolder
        val date = item.dayForTitle
        val localDate = date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()
        val titleFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
        val binding = dayHolder.binding.topDivider
        if (position == 0) binding.hide() else binding.show()
        dayHolder.binding.titleText.let { it.text = localDate?.format(titleFormatter) }
        setDayStatusIcon(dayHolder, item.allDrivesReported, item.selected)
        dayHolder.binding.root.isEnabled = !item.allDrivesReported
        dayHolder.binding.root.setOnClickListener {
            item.selected = !item.selected
            updateDriveSelectionsForDay(date, item.selected)
            AvoEvents.editReport(if (item.selected) AvoEvents.EditType.ADD_DAY else AvoEvents.EditType.REMOVE_DAY, AvoEvents.Platform.ANDROID)
        }
    }

    /**
     * Only rows carrying a drive are bound; a null driveItem leaves the holder untouched.
     */
    private fun bindDriveItem(holder: RecyclerView.ViewHolder, item: DriveDetailsItem) {
        val driveHolder = holder as DriveViewHolder
        val drive = item.driveItem
        if (drive != null) {
            val startLocation = DriveUtils.startLocationName(drive)
            val endLocation = DriveUtils.endLocationName(drive)
            val binding = driveHolder.binding
            binding.secondaryText.text = startLocation
            binding.primaryText.text = binding.primaryText.context.getString(R.string.report_drive_to, endLocation)
            // A missing start time shows as an empty string; endedAt is used without a null check.
            val startTime = drive.startedAt?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalTime()?.format(timeFormatter) ?: ""
            val endTime = drive.endedAt.toInstant().atZone(ZoneId.systemDefault()).toLocalTime().format(timeFormatter)
            // The title combines start and end time, the unit-converted distance and the drive's
            // money value formatted by amountFormat.
            binding.titleText.let { it.text = it.context.getString(R.string.report_drive_times_distance, startTime, endTime, formatDistance(binding.titleText.context, drive.distanceMiles.toDouble()), amountFormat.format(DriveUtils.totalValueOf(drive))) }
            setDriveStatusIcon(binding, drive.isReported, item.selected)
            driveHolder.bindSyleDorValue(drive.syleDorAsValue)
            driveHolder.bindReported(drive.isReported)
            val context = binding.endIcon.context
            driveHolder.bindEndIcon(context, drive.isReported)
            driveHolder.bindSelected(item.selected)
            // Reported drives cannot be tapped, matching the loops that skip them.
            binding.root.isEnabled = !drive.isReported
            // Order matters: the flag is flipped and the row redrawn before updateDaySelection
            // reads the flags, then the view model and analytics get the new state.
            binding.root.setOnClickListener {
                item.selected = !item.selected
                notifyItemChanged(drives.indexOf(item))
                updateDaySelection(drive.startedAt, item.selected)
                updateDriveSelection(drive, item.selected)
                AvoEvents.editReport(if (item.selected) AvoEvents.EditType.ADD_DRIVE else AvoEvents.EditType.REMOVE_DRIVE, AvoEvents.Platform.ANDROID)
            }
        }
    }

    /**
     * Type 0 is a day header and any other value a drive row; onCreateViewHolder and
     * onBindViewHolder split on the same value.
     */
    override fun getItemViewType(position: Int): Int {
        return drives[position].type
    }

    override fun getItemCount(): Int {
        return drives.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val drive = drives[position]
        if (drive.type == 0) bindDayItem(holder, drive, position) else bindDriveItem(holder, drive)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val binding = DividedRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DayTitleViewHolder(binding)
        }
        val binding2 = MediaCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DriveViewHolder(binding2)
    }
}
