/*
 * Row view for one unclassified drive. bind() resets the swipe hints, fills in value, distance and
 * date, wires the delete, join and ungroup buttons, and selects and fills the tab for the drive's
 * card type; bindPayload() updates only value and distance. During a swipe the caller calls
 * setHintVisibility for the direction, clearHintVisibility for whether the threshold is passed and
 * setPurposeVisibility for the purpose icon, and animateHintsIn puts everything back at rest.
 * hintDirection and hintState record what was styled last, so repeated swipe updates skip
 * redundant work.
 */
package com.cyronia.mileiq.drivelist.unclassified.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.analytics2.UserManager
import app.drivelist.BusinessCardType
import app.drivelist.DefaultDriveCardType
import app.drivelist.DriveCardType
import app.drivelist.DriveItem
import app.drivelist.DriveItemChangePayload
import app.drivelist.NotesCallbacks
import app.drivelist.PersonalCardType
import app.ui.binding.DriveLocationsBinding
import app.ui.binding.DriveNotesBinding
import app.ui.binding.DriveVehicleBinding
import app.ui.binding.UnclassifiedDriveItemBinding
import com.cyronia.mileiq.R
import com.google.android.material.tabs.TabLayout
import java.text.DecimalFormat
import java.time.format.DateTimeFormatter
import ui.drivelist.styleBusinessHintsInverted
import ui.drivelist.styleBusinessHintsNormal
import ui.drivelist.stylePersonalHintsInverted
import ui.drivelist.stylePersonalHintsNormal
import vehicle.VehicleListCallbacks

/**
 * One unclassified drive: value, distance and date on a card that is swiped right (business) or
 * left (personal) over the two classification hints behind it, with tabs for its locations, notes
 * and vehicle.
 */
class UnclassifiedDriveItemView : ConstraintLayout {

    /**
     * Set in onFinishInflate; every other method reads it, so none of them may run before
     * inflation finishes.
     */
    internal lateinit var binding: UnclassifiedDriveItemBinding

    /** The hint direction shown: 8 business (swipe right), 4 personal (swipe left), 0 none. */
    private var hintDirection = 0
    /** The swipe state styled last: 0 below the threshold, 1 past it, 2 past the purpose one. */
    private var hintState = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = UnclassifiedDriveItemBinding.bind(this)
        // The tabs sit at positions 0, 1 and 2 as locations, details and vehicle. bind selects a
        // tab by the card type's typeCode and cardTypeOf maps positions back, so this order must
        // match those codes.
        binding.tabs.addTab(binding.tabs.newTab().setContentDescription(R.string.content_description_drive_card_location_button).setText(R.string.content_description_drive_card_location_button))
        binding.tabs.addTab(binding.tabs.newTab().setContentDescription(R.string.content_description_drive_card_tab_details_button).setText(R.string.content_description_drive_card_tab_details_button))
        binding.tabs.addTab(binding.tabs.newTab().setContentDescription(R.string.content_description_drive_card_vehicle_button).setText(R.string.content_description_drive_card_vehicle_button))
        // Starts the row at rest; this needs binding, so it runs after binding is set.
        animateHintsIn()
    }

    /**
     * Tints a hint's background; the hint backgrounds are shapes whose colour is set in place.
     */
    internal fun setHintBackground(background: Drawable?, color: Int) {
        (background?.mutate() as? GradientDrawable)?.setColor(color) ?: background?.setTint(color)
    }

    /**
     * Shows the hint for the swipe direction behind the card and hides the other one.
     */
    fun setHintVisibility(direction: Int) {
        // A repeated direction changes nothing, which keeps per-frame swipe calls cheap.
        if (direction == hintDirection) return
        hintDirection = direction
        // Any direction other than 8 or 4 hides both hints.
        binding.contentLayout.isVisible = direction == 8
        binding.footerLayout.isVisible = direction == 4
        // -1 forces the next clearHintVisibility call to restyle, even if its armed state matches
        // the one styled for the previous direction.
        hintState = -1
    }

    /**
     * Styles the shown hint for the swipe state: dimmed below the threshold, full past it.
     */
    fun clearHintVisibility(progress: Int) {
        // Any positive progress counts as armed, so 1 and 2 get the same style.
        val armed = progress > 0
        // Worked case: once styled at 1, a call with 2 is skipped and hintState stays 1; a call
        // with 0 then restyles to the dimmed look and stores 0.
        if ((hintState > 0) == armed && hintState != -1) return
        hintState = progress
        // With direction 0 no style is applied, though hintState is still recorded.
        when (hintDirection) {
            8 -> if (armed) styleBusinessHintsNormal() else styleBusinessHintsInverted()
            4 -> if (armed) stylePersonalHintsNormal() else stylePersonalHintsInverted()
        }
    }

    /**
     * Puts the row back at rest: no hint, plain icons.
     */
    fun animateHintsIn() {
        hintDirection = 0
        hintState = 0
        binding.contentLayout.isVisible = false
        binding.footerLayout.isVisible = false
        setPurposeVisibility(0)
        // Slides the card back over the hints.
        binding.card.translationX = 0f
    }

    /**
     * Shows the purpose icon (state 2, the purpose list opens on release) or the plus icon.
     */
    fun setPurposeVisibility(highlight: Int) {
        // Only state 2 shows the purpose icons; 0 and 1 show the plus icons, on both the business
        // and the personal side.
        val purpose = highlight == 2
        binding.iconSecondary.isVisible = !purpose
        binding.iconTertiary.isVisible = purpose
        binding.footerIcon2.isVisible = !purpose
        binding.footerIcon3.isVisible = purpose
    }

    /**
     * Shows the plus icon again once the swipe falls back below the purpose threshold.
     */
    fun setPurposeVisibilityAlt(expanded: Int) {
        // States 2 and above are ignored, so this only ever switches back to the plus icons.
        if (expanded < 2) setPurposeVisibility(expanded)
    }

    fun isHintVisible(): Boolean = binding.contentLayout.isVisible || binding.footerLayout.isVisible

    fun bind(
        drive: DriveItem?,
        notesCallbacks: NotesCallbacks,
        vehicleListCallbacks: VehicleListCallbacks,
        onTabSelected: (String, DriveCardType) -> Unit,
        onDeleteDrive: (String, String) -> Unit,
        ungroupRoundTripListener: (String) -> Unit,
        mapClickListener: (DriveItem) -> Unit,
        locationNameListener: (String, Boolean, DriveItem, Boolean) -> Unit,
        joinDrivesListener: () -> Unit,
        onItemHasFocus: (Boolean) -> Unit,
    ) {
        // The reset runs first so a recycled row never keeps a previous drive's swipe. A null
        // drive leaves the row at rest, still showing its earlier texts.
        animateHintsIn()
        if (drive == null) return
        bindValues(drive.currencySign, drive.potentialValue, drive.distanceMiles)
        // The distance comes in the user's units (converted to km for metric users).
        binding.statusLabel.setText(if (UserManager.isUseMetric()) R.string.drive_card_km else R.string.drive_card_miles)
        // Gives texts such as "Mar 5" and "Tuesday", in the device's default locale.
        binding.secondaryLabel.text = drive.endedAt.format(DateTimeFormatter.ofPattern("MMM d"))
        binding.actionHint.text = drive.endedAt.format(DateTimeFormatter.ofPattern("EEEE"))

        // The delete callback receives the drive id and its end location name.
        binding.statusIcon.setOnClickListener { onDeleteDrive(drive.id, drive.endLocationName) }

        binding.cardRow.isVisible = drive.isAbleToJoin
        binding.amountText.setOnClickListener { joinDrivesListener() }

        binding.footerRow.isVisible = drive.isRoundTrip
        binding.actionButton.setOnClickListener { ungroupRoundTripListener(drive.id) }

        // Old listeners are removed before the drive's tab is selected, so that selection is not
        // reported to the previous drive's callback; the new listener is added only afterwards.
        binding.tabs.clearOnTabSelectedListeners()
        // A typeCode with no tab at that position selects nothing.
        binding.tabs.getTabAt(drive.driveCardType.typeCode)?.select()
        showTab(drive, notesCallbacks, vehicleListCallbacks, mapClickListener, locationNameListener, onItemHasFocus)
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelected(drive.id, cardTypeOf(tab.position))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    fun bindPayload(payload: DriveItemChangePayload) {
        // The currency sign is read back from the tag that the last bindValues set, because the
        // payload has no sign.
        bindValues(binding.titleText.tag as? String, payload.potentialValue, payload.distanceMiles)
    }

    private fun bindValues(currencySign: String?, value: Double, distance: Double) {
        binding.titleText.tag = currencySign
        // "$" with 12.3456 shows "$12.35", and a null sign shows "12.35"; the distance keeps one
        // decimal, so 7.26 shows "7.3".
        binding.titleText.text = (currencySign ?: "") + DecimalFormat("0.00").format(value)
        binding.dateText.text = DecimalFormat("0.0").format(distance)
    }

    /**
     * Fills the content frame with the selected tab: locations, notes or vehicles.
     */
    private fun showTab(
        drive: DriveItem,
        notesCallbacks: NotesCallbacks,
        vehicleListCallbacks: VehicleListCallbacks,
        mapClickListener: (DriveItem) -> Unit,
        locationNameListener: (String, Boolean, DriveItem, Boolean) -> Unit,
        onItemHasFocus: (Boolean) -> Unit,
    ) {
        val frame = binding.badgeFrame
        // Each bind replaces the previous tab's view with a freshly inflated one attached to the
        // frame.
        frame.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // The content follows the drive's card type, not the tab selected in the view, so a tab
        // tap changes the content only once the row is bound again with the new type.
        when (drive.driveCardType) {
            DefaultDriveCardType -> {
                val locations = DriveLocationsBinding.inflate(inflater, frame, true).root
                locations.bind(drive)
                locations.setJoinedDrive(drive.isJoined)
                locations.setMapViewClickListener(mapClickListener, drive)
                locations.setLocationNameChangedListener(locationNameListener, drive, onItemHasFocus)
            }

            PersonalCardType -> {
                val notesView = DriveNotesBinding.inflate(inflater, frame, true).root
                notesView.setCurrencySign(drive.currencySign)
                // The named flag is true when either end of the drive has a named location.
                notesView.setLocations(drive.startLocationName, drive.endLocationName, drive.isStartLocationNamed || drive.isEndLocationNamed)
                drive.notes?.let { notesView.bindNotes(it) }
                notesView.setDescriptionListener({ notesCallbacks.onNotesDescriptionChanged(drive.id, it) }, onItemHasFocus)
                notesView.setPriceListeners({ notesCallbacks.onParkingPriceChanged(drive.id, it) }, onItemHasFocus)
                notesView.setAmountListeners({ notesCallbacks.onTollsPriceChanged(drive.id, it) }, onItemHasFocus)
            }

            BusinessCardType -> {
                val vehicleView = DriveVehicleBinding.inflate(inflater, frame, true).root
                vehicleView.setLocations(drive.startLocationName, drive.endLocationName, drive.isRoundTrip)
                // The list state is saved through the callback and handed back on the next setup.
                vehicleView.setup(
                    drive.vehicles,
                    vehicleListCallbacks.onAddVehicleClicked,
                    { vehicleListCallbacks.onVehicleSelected(drive.id, it) },
                    { vehicleListCallbacks.onSelectedVehicleRemoved(drive.id) },
                    { vehiclesListState = it },
                    vehiclesListState
                )
            }
        }
    }

    /**
     * Kept on the view itself, so it survives rebinding this row.
     */
    private var vehiclesListState: android.os.Parcelable? = null

    /**
     * A position that matches neither the personal nor the business typeCode falls back to the
     * default card.
     */
    private fun cardTypeOf(position: Int): DriveCardType = when (position) {
        PersonalCardType.typeCode -> PersonalCardType
        BusinessCardType.typeCode -> BusinessCardType
        else -> DefaultDriveCardType
    }
}
