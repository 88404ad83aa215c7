package com.cyronia.mileiq.drivelist.unclassified

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyronia.mileiq.drivelist.unclassified.view.UnclassifiedDriveItemView
import app.ui.binding.UnclassifiedDriveItemBinding
import app.drivelist.DriveCardType
import app.drivelist.DriveItem
import app.drivelist.DriveItemChangePayload
import app.drivelist.DriveItemDiff
import app.drivelist.NotesCallbacks
import vehicle.VehicleListCallbacks

/**
 * Paged list of drives whose rows forward every user action to the callbacks given here. Rows are
 * compared with DriveItemDiff, so only changed drives are rebound.
 */
class DriveListAdapter(
    private val onTabSelected: (String, DriveCardType) -> Unit,
    private val onDeleteDrive: (String, String) -> Unit,
    private val notesListener: NotesCallbacks,
    private val vehiclesListener: VehicleListCallbacks,
    private val mapClickListener: (DriveItem) -> Unit,
    private val ungroupRoundTripListener: (String) -> Unit,
    private val locationNameListener: (String, Boolean, DriveItem, Boolean) -> Unit,
    private val joinDrivesListener: (String, String) -> Unit,
    private val onItemHasFocus: (Int, Boolean) -> Unit,
) : PagingDataAdapter<DriveItem, DriveListAdapter.DriveViewHolder>(DriveItemDiff) {

    inner class DriveViewHolder(val driveItemView: UnclassifiedDriveItemView) :
        RecyclerView.ViewHolder(driveItemView) {
        /** The drive bound to this row, null while its page is loading. */
        var drive: DriveItem? = null
            private set

        fun setOffset(offset: Int) {
            driveItemView.setHintVisibility(offset)
        }

        fun setProgress(progress: Int) {
            driveItemView.clearHintVisibility(progress)
        }

        fun reset() {
            driveItemView.animateHintsIn()
        }

        fun setExpanded(expanded: Int) {
            driveItemView.setPurposeVisibilityAlt(expanded)
        }

        fun isExpanded() = driveItemView.isHintVisible()

        fun setHighlight(highlight: Int) {
            driveItemView.setPurposeVisibility(highlight)
        }

        // Joins the drive with the one that follows it in the list
        private fun selectDrive(drive: DriveItem?) {
            if (drive == null) return

            val driveId = drive.id
            // Reads the current paging snapshot at tap time rather than the bound position, so the
            // drive is found by id even after the list has shifted.
            val items = snapshot().items
            val currentIndex = items.indexOfFirst { it.id == driveId }
            // Nothing is joined when the drive is not loaded or no loaded item follows it.
            if (currentIndex < 0) return
            val nextDrive = items.getOrNull(currentIndex + 1) ?: return
            joinDrivesListener.invoke(driveId, nextDrive.id)
        }

        fun bind(drive: DriveItem?) {
            this.drive = drive
            driveItemView.bind(
                drive = drive,
                notesCallbacks = notesListener,
                vehicleListCallbacks = vehiclesListener,
                onTabSelected = onTabSelected,
                onDeleteDrive = onDeleteDrive,
                ungroupRoundTripListener = ungroupRoundTripListener,
                mapClickListener = mapClickListener,
                locationNameListener = locationNameListener,
                joinDrivesListener = { selectDrive(drive) },
                onItemHasFocus = {hasFocus ->
                    onItemHasFocus.invoke(absoluteAdapterPosition, hasFocus)
                },
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriveViewHolder {
        val binding = UnclassifiedDriveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DriveViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: DriveViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: DriveViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        // Every bind is a full rebind. Payloads are then applied on top rather than replacing it.
        holder.bind(getItem(position))
        if (payloads.isNotEmpty()) {
            payloads.forEach { payload ->
                if (payload is DriveItemChangePayload) {
                    // Payloads of other types are ignored.
                    holder.driveItemView.bindPayload(payload)
                }
            }
        }
    }
}
