/*
 * Shows the vehicle choice for a drive, together with its start and end locations. setup picks
 * between an empty state with an add button and a RecyclerView of vehicles. The list always ends
 * with an add-vehicle row, and its scroll state goes out through a callback and comes back in as
 * the parcelable argument. setLocations is separate from setup and only sets the two location
 * texts and their icons. The binding exists only after onFinishInflate, so all calls must come
 * after inflation.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.vehicles

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import com.cyronia.mileiq.R
import app.ui.binding.DriveVehicleBinding
import app.vehiclelist.VehicleListAdapter
import vehicle.AddVehicleItem
import vehicle.VehicleItem

class DriveVehicleView : ConstraintLayout {

    private var viewBinding: DriveVehicleBinding? = null
    /**
     * Throws IllegalStateException if any view is touched before onFinishInflate has set
     * viewBinding.
     */
    private val binding get() = checkNotNull(viewBinding) { "DriveVehicleView binding is null" }

    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet) : super(context, set)
    constructor(context: Context, set: AttributeSet, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    )

    constructor(context: Context, set: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        set,
        defStyleAttr,
        defStyleRes
    )

    private fun showEmptyState(onAddVehicleClicked: () -> Unit) {
        // The list is hidden and the action button shown; only the add callback is used in this
        // state.
        updateVisibility(false)
        binding.actionButton.setOnClickListener { onAddVehicleClicked() }
    }

    private fun showVehicles(
        vehicles: List<VehicleItem>,
        onAddVehicleClicked: () -> Unit,
        onVehicleSelected: (String) -> Unit,
        onSelectedVehicleRemoved: () -> Unit,
        onVehiclesListSaveState: (Parcelable?) -> Unit,
        parcelable: Parcelable?
    ) {
        updateVisibility(true)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        binding.vehicleList.addItemDecoration(dividerItemDecoration)
        // AddVehicleItem is appended so the last row is the add entry, e.g. two vehicles give
        // three rows.
        val addedVehicle = vehicles + AddVehicleItem

        // The fourth callback reads the layout manager's state when the adapter invokes it, so the
        // owner can keep it and pass it back later as parcelable.
        VehicleListAdapter(
            { onVehicleSelected.invoke(it) },
            { onAddVehicleClicked.invoke() },
            { onSelectedVehicleRemoved.invoke() },
            { onVehiclesListSaveState(binding.vehicleList.layoutManager?.onSaveInstanceState()) }
        ).also { adapter ->
            binding.vehicleList.adapter = adapter
            adapter.submitList(addedVehicle)
        }

        // Restores the earlier scroll position after the list is submitted; if there is no layout
        // manager, nothing is restored.
        binding.vehicleList.layoutManager?.onRestoreInstanceState((parcelable))
    }

    private fun updateVisibility(hasVehicles: Boolean) {
        // The empty-state views and the list views are toggled in opposite ways, so exactly one
        // group is visible.
        binding.iconEnd.isVisible = !hasVehicles
        binding.subtitleText.isVisible = !hasVehicles
        binding.actionButton.isVisible = !hasVehicles

        binding.footerDivider.isVisible = hasVehicles
        binding.vehicleList.isVisible = hasVehicles
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewBinding = DriveVehicleBinding.bind(this)
    }

    internal fun setup(
        vehicles: List<VehicleItem>,
        onAddVehicleClicked: () -> Unit,
        onVehicleSelected: (String) -> Unit,
        onSelectedVehicleRemoved: () -> Unit,
        onVehiclesListSaveState: (Parcelable?) -> Unit,
        parcelable: Parcelable?
    ) {
        // An empty list shows the empty state, and the parcelable and the other callbacks are then
        // ignored.
        if (vehicles.isEmpty()) {
            showEmptyState(onAddVehicleClicked)
        } else {
            showVehicles(
                vehicles,
                onAddVehicleClicked,
                onVehicleSelected,
                onSelectedVehicleRemoved,
                onVehiclesListSaveState,
                parcelable
            )
        }
    }

    fun setLocations(
        startLocation: String,
        endLocation: String,
        isRoundTrip: Boolean
    ) {
        // The start location goes into footerText and the end location into titleText, each with
        // an icon in the left drawable slot.
        binding.footerText.text = startLocation
        binding.titleText.text = endLocation
        // Round trips use the grey icons, the same choice DriveLocationsView makes for its
        // backgrounds.
        if (isRoundTrip) {
            binding.footerText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_trip_view_end_icon_grey,
                0,
                0,
                0
            )

            binding.titleText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_trip_view_grey,
                0,
                0,
                0
            )
        } else {
            binding.footerText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_trip_view_end_icon,
                0,
                0,
                0
            )

            binding.titleText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_trip_view,
                0,
                0,
                0
            )
        }
    }
}
