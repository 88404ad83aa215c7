/*
 * Binds one drive to a swipeable drive card in the drive list. The init block looks up the card's
 * views once, and bind fills them from an IDriveMutable each time the holder is reused. Four
 * CheckableImageButtons carry tags 0 to 3. Each tag matches both the button's index in tabButtons
 * and a page position of the StaticViewPager, so selectTab can keep the buttons, the pager and the
 * tab indicator in step. The calendar page shows either a setup message or the drive's events;
 * updateCalendarState chooses between them from stored preferences, calendar permission and
 * organizer access. Business and personal overlays are placed beside the card by showOverlaysAt
 * during a drag and hidden again on every bind, while content descriptions and focus follow the
 * visuals when a screen reader is active.
 */
package com.cyronia.mileiq.drivelist

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.viewpager.widget.ViewPager

import butterknife.BindString
import butterknife.ButterKnife

import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.CheckableImageButton
import com.cyronia.mileiq.components.CurrencyEditText
import com.cyronia.mileiq.components.DriveButtonTabIndicator
import com.cyronia.mileiq.components.DriveCardEditText
import com.cyronia.mileiq.components.DriveLocationsView
import com.cyronia.mileiq.components.StaticViewPager
import app.prefs.PreferenceStore as PrefUtils
import com.cyronia.mileiq.service.api.types.IDrive
import com.cyronia.mileiq.service.api.types.IDriveMutable
import app.calendar.CalendarEvent
import com.cyronia.mileiq.service.calendar.CalendarManager
import com.cyronia.mileiq.service.managers.AccessibilityHelper
import com.cyronia.mileiq.service.managers.DriveListUpdater
import com.cyronia.mileiq.service.managers.Settings
import com.cyronia.mileiq.service.managers.UserManager
import com.cyronia.mileiq.service.utils.DateHelper
import app.util.PermissionUtility

import java.text.DateFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * View holder for a drive card that also serves as the CurrencyEditText.IDriveHolder of its fee
 * fields, handing them the bound drive through getDrive. The constructor's listener is only stored
 * if it is non-null, and numOfTabs sizes the tab indicator.
 */
open class BaseDriveViewHolder(
    viewType: Int, itemView: View,
    locationNameChangeCallbacks: LocationNameChangeCallbacks?, listener: DriveCardActions?,
    numOfTabs: Int
) : BaseViewHolder(viewType, itemView, locationNameChangeCallbacks),
    CurrencyEditText.IDriveHolder {

    /**
     * These strings are injected by ButterKnife.bind at the start of init; reading any of these
     * lateinit fields before that call throws UninitializedPropertyAccessException.
     */
    @BindString(R.string.content_description_drive_card_location_button)
    lateinit var locationDetailsButton: String

    @BindString(R.string.content_description_drive_card_location_button_activated)
    lateinit var locationDetailsButtonActivated: String

    @BindString(R.string.content_description_drive_card_vehicle_button)
    lateinit var vehicleDetailsButton: String

    @BindString(R.string.content_description_drive_card_vehicle_button_activated)
    lateinit var vehicleDetailsButtonActivated: String

    @BindString(R.string.content_description_drive_card_tab_details_button)
    lateinit var tabDetailsButton: String

    @BindString(R.string.content_description_drive_card_tab_details_button_activated)
    lateinit var tabDetailsButtonActivated: String

    @BindString(R.string.content_description_drive_card_calendar_button)
    lateinit var calendarDetailsButton: String

    @BindString(R.string.content_description_drive_card_calendar_button_activated)
    lateinit var calendarDetailsButtonActivated: String

    /**
     * Placeholder used by bindAllDayEvents when the drive has no all-day event and no calendar
     * events have been recorded for it.
     */
    @BindString(R.string.calendar_no_events_for_the_drive)
    lateinit var noEventsLabel: String

    /**
     * Shows which page is selected; its width is set once in setupTabIndicator and its selection
     * is updated in selectTab.
     */
    protected var tabIndicator: DriveButtonTabIndicator? = null
    /**
     * The left overlay holds the business icon and label, and the right overlay (rightOverlay)
     * holds the personal icon and label; all of these are looked up in initOverlays.
     */
    var leftOverlay: ViewGroup? = null
    var leftOverlayText: TextView? = null
    var businessLabel: TextView? = null
    var businessIcon: ImageView? = null
    var rightOverlay: ViewGroup? = null
    var rightOverlayText: TextView? = null
    var personalLabel: TextView? = null
    var personalIcon: ImageView? = null
    /**
     * Index order is location, details, vehicle, calendar, so each index equals the button's tag
     * and page position; selectTabButton relies on this order when it checks the button whose
     * index equals the position.
     */
    private val tabButtons = ArrayList<CheckableImageButton?>()
    protected var cardView: CardView? = null
    protected var cardContainer: LinearLayout? = null
    var deleteButton: View? = null
    protected var viewPager: StaticViewPager? = null
    protected var roundTripUngroupButton: Button? = null
    protected var frequentRouteGradient: View? = null
    @JvmField
    protected var notesEdit: EditText? = null

    private var calendarEventsGroup: ViewGroup? = null
    private var calendarConfigGroup: ViewGroup? = null
    private var calendarConfigIcon: ImageView? = null
    private var calendarConfigTitle: TextView? = null
    /**
     * Receives calendar setup clicks from the config group. It stays null when the constructor
     * gets no listener, and in that case the click handler does nothing.
     */
    private var listener: DriveCardActions? = null
    private var calendarConfigDetail: TextView? = null
    private var allDayEventName: TextView? = null
    private var allDayEvent: TextView? = null
    private var departureEventGroup: ViewGroup? = null
    private var arrivalEventGroup: ViewGroup? = null
    private var departureEventTitle: TextView? = null
    private var departureEventTime: TextView? = null
    private var arrivalEventTitle: TextView? = null
    private var arrivalEventTime: TextView? = null
    /**
     * Lives inside the calendar events group and is filled by bindLocations on every bind.
     */
    private var locationsView: DriveLocationsView? = null

    /**
     * These header views stay null until a subclass calls bindHeaderViews; until then, bind skips
     * them through safe calls.
     */
    private var milesText: TextView? = null
    private var milesTitle: TextView? = null
    private var dayOfWeekText: TextView? = null
    private var dayText: TextView? = null
    private var valueText: TextView? = null
    private var valueTitle: TextView? = null

    var locationTabButton: CheckableImageButton? = null
    var detailsTabButton: CheckableImageButton? = null
    var vehicleTabButton: CheckableImageButton? = null
    var calendarTabButton: CheckableImageButton? = null
    var parkingFeesEdit: CurrencyEditText? = null
    var tollFeesEdit: CurrencyEditText? = null
    /**
     * Reassigned on every bind from the current vehicle page.
     */
    var vehicleTabContainer: ViewGroup? = null

    /**
     * Created once in init; every accessibility branch checks isScreenReaderActive before changing
     * descriptions or focus.
     */
    private var accessibilityManager: AccessibilityHelper? = null

    fun bind(
        context: Context, drive: IDriveMutable, distanceFormat: NumberFormat,
        currencyFormat: NumberFormat,
        selectedTab: Int, isTooltipActive: Boolean
    ) {
        // The drive is stored before super.bind, so getDrive and the later helpers all see the new
        // drive, not the one from the previous reuse of this holder.
        this.drive = drive
        super.bind(context, drive)

        // The offset is turned into a Calendar for the drive's own time zone, so the weekday, the
        // day number and the formatted times reflect where the drive ended, not the device zone.
        val timeZoneId = drive.timeZoneOffset
        val driveEndedTime: Calendar =
            DateHelper.getCalendarForOffset(timeZoneId.toDouble())

        // The locale-aware time format is given the offset calendar, so timeFormat.format later
        // renders start and end times in the drive's zone.
        val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(context)
        timeFormat.calendar = driveEndedTime
        // Set after the formatter is attached; only the fields read below depend on this time.
        driveEndedTime.setTime(drive.endedAt)

        // The short weekday goes on screen and the long one only into the screen reader
        // description; both are upper-cased in the default locale.
        val dateWeekAbbr =
            driveEndedTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
                .uppercase(Locale.getDefault())
        val dateWeek =
            driveEndedTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
                .uppercase(Locale.getDefault())
        val dayNumber = driveEndedTime[Calendar.DAY_OF_MONTH]

        dayOfWeekText?.text = dateWeekAbbr
        dayText?.text = dayNumber.toString()

        // Set miles
        var miles = drive.distanceMiles ?: 0.0
        // For metric users the stored miles are converted with the factor 1.60934, for example
        // 10.0 miles becomes 16.0934 km before distanceFormat applies its own rounding. A null
        // distance is shown as zero.
        if (UserManager.isMetric()) {
            milesTitle?.text = context.getString(R.string.drive_card_km)
            miles *= 1.60934f
        } else {
            milesTitle?.text = context.getString(R.string.drive_card_miles)
        }
        milesText?.text = distanceFormat.format(miles)

        // Passing 0 makes bindValue use value type 2.
        bindValue(0, currencyFormat)

        // Hiding the overlays here resets the guard in showOverlaysAt, so the next drag on a
        // reused holder positions them again.
        leftOverlay?.visibility = View.INVISIBLE
        rightOverlay?.visibility = View.INVISIBLE
        leftOverlayText?.visibility = View.GONE
        rightOverlayText?.visibility = View.GONE

        // A requested calendar tab falls back to position 0 when the calendar switch is off; see
        // getTabPosition.
        selectTab(selectedTab)

        updateVehicleTab()
        updateDetailsTab()

        // Both the details and vehicle pages show start and end location names, so the same two
        // strings are written into each.
        val vehicleTab = viewPager?.findViewById<View>(R.id.drive_card_tab_vehicle) as ViewGroup
        vehicleTabContainer =
            vehicleTab.findViewById<ViewGroup>(R.id.drive_card_tab_vehicle_container)

        val detailsTab = viewPager?.findViewById<View>(R.id.drive_card_tab_details)

        // The start and end names are computed once and reused for both pages and for the
        // accessibility description.
        val driveForText: IDrive = drive
        val startLocation = DriveListUpdater.getStartLocationName(driveForText)
        val endLocation = DriveListUpdater.getEndLocationName(driveForText)

        // Refreshes the locations view inside the calendar page before the calendar state decides
        // whether that page is visible.
        bindLocations()

        val startLoc = detailsTab?.findViewById<TextView>(R.id.drive_tab_location_start)
        startLoc?.text = startLocation
        val endLoc = detailsTab?.findViewById<TextView>(R.id.drive_tab_location_end)
        endLoc?.text = endLocation
        val vehicleStartLoc =
            vehicleTab.findViewById<TextView>(R.id.drive_tab_location_start)
        vehicleStartLoc?.text = startLocation
        val vehicleEndLoc =
            vehicleTab.findViewById<TextView>(R.id.drive_tab_location_end)
        vehicleEndLoc?.text = endLocation

        // Chooses between calendar setup messages and event views, and sets the calendar tab icon.
        updateCalendarState()

        // Dynamically update the card's height
        val layoutParams = itemView.layoutParams
        // cardHeight comes from the base holder; assigning the layout params back to itemView
        // makes Android lay the card out again with the new height.
        layoutParams.height = cardHeight
        itemView.layoutParams = layoutParams

        // frequent route gradient
        frequentRouteGradient?.isEnabled =
            drive.couldCommonRouteShowPrompt(context) && isTooltipActive

        // Slide the card back in after an undone classification
        if (drive.oldUndoneClassificationCategory == 1) {
            // Category 1 slides the card in from the left and category 2 from the right; any other
            // value plays no animation.
            startSlideAnimation(cardView, R.anim.slide_in_from_left, context)
        } else if (drive.oldUndoneClassificationCategory == 2) {
            startSlideAnimation(cardView, R.anim.slide_in_from_right, context)
        }
        // Both markers are cleared after the check, so a later rebind of the same drive does not
        // replay the slide.
        drive.updateOldUndoneClassificationCategory(0)
        drive.updateIsOldStateDelete(false)

        // Announce the card contents when focused in a11y mode
        if (accessibilityManager != null && accessibilityManager!!.isScreenReaderActive() && cardContainer != null) {
            // Reads the already bound header texts, so it must run after the miles, day and value
            // have been set above. The times use timeFormat, which is set to the drive's zone.
            cardContainer!!.contentDescription = context.getString(
                R.string.content_description_drive_card,
                milesText?.text,
                milesTitle?.text,
                dateWeek,
                dayText?.text,
                valueText?.text,
                startLocation,
                timeFormat.format(drive.startedAt),
                endLocation,
                timeFormat.format(drive.endedAt)
            )
        }
    }

    /**
     * Must run after initTabButtons, because the calendar button has to be appended as the fourth
     * entry of tabButtons so that its index matches its tag 3.
     */
    private fun initCalendarTab(
        viewType: Int,
        itemView: View,
        listener: DriveCardActions?
    ) {
        calendarTabButton = itemView.findViewById(R.id.drive_tab_calendar)
        calendarTabButton?.setTag(3)
        tabButtons.add(calendarTabButton)

        // Visibility is decided once, when the holder is created; getTabPosition checks the switch
        // again each time a tab is selected.
        calendarTabButton?.visibility =
            if (isCalendarSwitchOn(itemView.context)) View.VISIBLE else View.GONE

        if (listener != null) {
            this.listener = listener
        }
        // Departure and arrival groups share child ids, so each title and time view is looked up
        // inside its own group, not from the page root.
        val calendarTab = viewPager?.findViewById<View>(R.id.drive_card_tab_calendar)
        calendarEventsGroup =
            calendarTab?.findViewById<RelativeLayout>(R.id.drive_calendar_events)
        calendarConfigGroup =
            calendarTab?.findViewById<LinearLayout>(R.id.drive_calendar_config)
        calendarConfigIcon = calendarConfigGroup?.findViewById(R.id.calendar_setup_config_states_icon)
        calendarConfigTitle = calendarConfigGroup?.findViewById(R.id.calendar_setup_config_states_title_text)
        calendarConfigDetail = calendarConfigGroup?.findViewById(R.id.calendar_setup_config_states_detail_text)
        allDayEventName = calendarEventsGroup?.findViewById(R.id.calendar_all_day_event_name)
        allDayEvent = calendarEventsGroup?.findViewById(R.id.calendar_all_day_event)
        departureEventGroup =
            calendarEventsGroup?.findViewById<ViewGroup>(R.id.calendar_departure_event)
        arrivalEventGroup =
            calendarEventsGroup?.findViewById<ViewGroup>(R.id.calendar_arrival_event)
        departureEventTitle = departureEventGroup?.findViewById(R.id.calendar_event_title)
        departureEventTime = departureEventGroup?.findViewById(R.id.calendar_event_time)
        arrivalEventTitle = arrivalEventGroup?.findViewById(R.id.calendar_event_title)
        arrivalEventTime = arrivalEventGroup?.findViewById(R.id.calendar_event_time)
        locationsView = calendarEventsGroup?.findViewById(R.id.drive_locations)
        // Passes the view type to the locations view, which uses it to pick its location text
        // layout.
        locationsView?.setLocationTextView(viewType)
    }

    /**
     * True only when Settings enables the calendar and the stored switch is on; a switch value
     * that was never stored counts as on.
     */
    private fun isCalendarSwitchOn(context: Context): Boolean {
        return if (Settings.getInstance().isCalendarEnabled(context)) {
            PrefUtils.getBoolean(
                context,
                "PREF_CALENDAR_SWITCH_VALUE",
                true
            )
        } else {
            false
        }
    }

    /**
     * Business parts belong to the left overlay and personal parts to the right one, while each
     * overlay's text view is looked up from itemView, outside its overlay.
     */
    private fun initOverlays() {
        leftOverlay = itemView.findViewById<RelativeLayout>(R.id.drive_overlay_left)
        businessIcon = leftOverlay?.findViewById(R.id.drive_overlay_business_icon)
        businessLabel = leftOverlay?.findViewById(R.id.drive_overlay_business_label)
        leftOverlayText = itemView.findViewById(R.id.drive_overlay_left_text)

        rightOverlay = itemView.findViewById<RelativeLayout>(R.id.drive_overlay_right)
        personalIcon = rightOverlay?.findViewById(R.id.drive_overlay_personal_icon)
        personalLabel =
            rightOverlay?.findViewById(R.id.drive_overlay_personal_label)
        rightOverlayText = itemView.findViewById(R.id.drive_overlay_right_text)
    }

    /**
     * Width equals numOfTabs times the drive_tab_width dimension; for example, 4 tabs at 48 px
     * give a 192 px indicator.
     */
    private fun setupTabIndicator(container: View?, numOfTabs: Int) {
        if (container == null) return

        tabIndicator = container.findViewById(R.id.drive_tab_indicator)
        tabIndicator!!.setNumTabs(numOfTabs)

        // update the indicator width based on the number of tabs
        val indicatorLayoutParams = tabIndicator!!.layoutParams
        val indicatorContext = tabIndicator!!.context
        indicatorLayoutParams.width =
            numOfTabs * indicatorContext.resources.getDimensionPixelSize(R.dimen.drive_tab_width)
        tabIndicator!!.layoutParams = indicatorLayoutParams
    }

    /**
     * Fills tabButtons with location, details and vehicle at indices 0 to 2, matching their tags.
     * It also adds a page listener that notifies the base holder when page 0 is selected, whether
     * by swipe or by selectTab.
     */
    private fun initTabButtons() {
        // Selecting the first page notifies the base holder
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    onLocationTabSelected()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })

        // The tags are read back as Int by isTabSelected, so they must stay Int values equal to
        // page positions.
        locationTabButton = cardContainer?.findViewById(R.id.drive_tab_location)
        locationTabButton?.setTag(0)
        detailsTabButton = cardContainer?.findViewById(R.id.drive_tab_details)
        detailsTabButton?.setTag(1)
        vehicleTabButton = cardContainer?.findViewById(R.id.drive_tab_vehicle)
        vehicleTabButton?.setTag(2)
        tabButtons.add(locationTabButton)
        tabButtons.add(detailsTabButton)
        tabButtons.add(vehicleTabButton)
    }

    // Round-trip cards use their own start/end icons
    private fun setRoundTripIcons(viewType: Int, view: View) {
        // Applies only when viewType is 2. The drawable replaces the left compound drawable of the
        // start and end location texts, and the !! makes a missing drawable throw.
        if (viewType == 2) {
            val startLoc = view.findViewById<TextView>(R.id.drive_tab_location_start)
            val endLoc = view.findViewById<TextView>(R.id.drive_tab_location_end)

            // On Lollipop and later AppCompatResources loads the vector; below it,
            // VectorDrawableCompat inflates it from resources.
            val startRoundtripDrawable =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AppCompatResources.getDrawable(
                    view.context, R.drawable.ic_slim_location_start_roundtrip
                )!! else VectorDrawableCompat.create(
                    view.context.resources,
                    R.drawable.ic_slim_location_start_roundtrip,
                    null
                )!!

            val endRoundtripDrawable =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AppCompatResources.getDrawable(
                    view.context, R.drawable.ic_slim_location_end_roundtrip
                )!! else VectorDrawableCompat.create(
                    view.context.resources,
                    R.drawable.ic_slim_location_end_roundtrip,
                    null
                )!!

            startLoc?.setCompoundDrawablesWithIntrinsicBounds(
                startRoundtripDrawable,
                null,
                null,
                null
            )
            endLoc?.setCompoundDrawablesWithIntrinsicBounds(
                endRoundtripDrawable,
                null,
                null,
                null
            )
        }
    }

    /**
     * Loads the given animation, gives it a FastOutSlowInInterpolator and starts it on the view;
     * when the view is null, nothing runs.
     */
    private fun startSlideAnimation(view: View?, animationId: Int, context: Context) {
        val slideInFromLeftAnimation = AnimationUtils.loadAnimation(context, animationId)
        slideInFromLeftAnimation.startTime =
            (android.R.integer.config_longAnimTime).toLong()
        slideInFromLeftAnimation.interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
        view?.startAnimation(slideInFromLeftAnimation)
    }

    /**
     * Fills the fee and notes fields from the bound drive. A null toll is shown as 0.0, and the
     * value title mentions tolls only for a positive amount: 2.5 gives the incl-toll title, while
     * 0.0 or null gives the potential title.
     */
    fun bindFees() {
        parkingFeesEdit?.setValue(drive.parkingFees)
        val tollFees: Double? = drive.tollFees
        if (tollFees != null) {
            tollFeesEdit?.setValue(tollFees)
        } else {
            tollFeesEdit?.setValue(0.0)
        }
        val isDriveContainsToll = tollFees != null && tollFees > 0
        setValueTitle(isDriveContainsToll)
        notesEdit?.setText(drive.notes)
    }

    /**
     * Implements CurrencyEditText.IDriveHolder by returning the drive most recently stored by
     * bind.
     */
    override fun getDrive(): IDriveMutable {
        return this.drive
    }

    /**
     * Stops any slide animation still running on the card, such as one started by bind after an
     * undone classification.
     */
    fun clearCardAnimation() {
        cardView?.clearAnimation()
    }

    /**
     * Called by subclasses with the header view; until it is called, bind leaves the miles, day
     * and value texts unset.
     */
    protected fun bindHeaderViews(parentHeaderView: View) {
        milesText =
            parentHeaderView.findViewById(R.id.drive_miles)
        milesTitle =
            parentHeaderView.findViewById(R.id.drive_miles_title)
        dayOfWeekText =
            parentHeaderView.findViewById(R.id.drive_day_of_week)
        dayText = parentHeaderView.findViewById(R.id.drive_day)
        valueText =
            parentHeaderView.findViewById(R.id.drive_value)
        valueTitle =
            parentHeaderView.findViewById(R.id.drive_value_title)
    }

    /**
     * Switches the value caption between the incl-toll and potential strings; bindFees calls it
     * with whether the toll is positive.
     */
    fun setValueTitle(isContainsToll: Boolean) {
        if (isContainsToll) {
            valueTitle?.setText(R.string.drive_card_value_title_incl_toll)
        } else {
            valueTitle?.setText(R.string.drive_card_potential)
        }
    }

    /**
     * Maps the requested type before asking DriveListUpdater for the amount: 0 becomes 2, 2 stays
     * 2, and any other type, such as 1, is passed unchanged. The result is formatted with the
     * caller's currency format.
     */
    fun bindValue(valueType: Int, currencyFormat: NumberFormat) {
        // Types 0 and 2 are both valued as type 2
        val driveValueType =
            if (valueType == 2 || valueType == 0) {
                2
            } else {
                valueType
            }
        val value = DriveListUpdater.getDriveValue(drive, driveValueType)
        valueText?.text = currencyFormat.format(value)
    }

    /**
     * Only position 3 is remapped: with the calendar switch off, 3 becomes 0, while 0 to 2 and any
     * other value pass through unchanged.
     */
    private fun getTabPosition(position: Int): Int {
        var position = position
        if (position == 3 && !isCalendarSwitchOn(itemView.context)) {
            position = 0
        }

        return position
    }

    /**
     * Checks exactly the button whose list index equals position and unchecks the rest. A position
     * outside the list's range leaves every button unchecked.
     */
    private fun selectTabButton(position: Int) {
        var button: CheckableImageButton?
        for (i in tabButtons.indices) {
            button = tabButtons[i]
            button?.setChecked(i == position)
        }
    }

    /**
     * Treats the vehicle as verified when vehicleObjectId is neither null nor empty. The verified
     * selector icon and, under a screen reader, the verified description are then used.
     */
    fun updateVehicleTab() {
        val vehicleVerified = !TextUtils.isEmpty(drive.vehicleObjectId)
        vehicleTabButton?.setImageResource(
            if (vehicleVerified) R.drawable.ic_drivecard_vehicles_verified_selector else R.drawable.ic_drivecard_vehicles_selector
        )

        // update content description for a11y mode
        accessibilityManager?.takeIf { it.isScreenReaderActive() }?.also {
            viewPager?.context?.also { context ->
                if (vehicleVerified) {
                    vehicleTabButton?.contentDescription = context.getString(R.string.content_description_vehicle_verified)
                } else {
                    vehicleTabButton?.contentDescription = context.getString(R.string.content_description_drive_card_vehicle_button)
                }
            }
        }
    }

    /**
     * Uses hasTollFees to choose between the verified and plain notes icon and description.
     */
    fun updateDetailsTab() {
        val detailsVerified = drive.hasTollFees()
        detailsTabButton?.setImageResource(
            if (detailsVerified) R.drawable.ic_drivecard_notes_verified_selector else R.drawable.ic_drivecard_notes_selector
        )

        // update content description for a11y mode
        accessibilityManager?.takeIf { it.isScreenReaderActive() }?.also {
            viewPager?.context?.also { context ->
                if (drive.hasTollFees()) {
                    detailsTabButton?.contentDescription = context.getString(R.string.content_description_notes_verified)
                } else {
                    detailsTabButton?.contentDescription = context.getString(R.string.content_description_drive_card_tab_details_button)
                }
            }
        }
    }

    /**
     * Open so subclasses can extend it. It remaps the position, checks the matching button, moves
     * the pager, and updates the indicator from the pager's current item, or 0 without a pager.
     */
    open fun selectTab(selectedTab: Int) {
        val position = getTabPosition(selectedTab)
        selectTabButton(position)
        viewPager?.currentItem = position
        tabIndicator?.setSelectedItem(viewPager?.currentItem ?: 0)

        // Touch focus for a11y mode
        accessibilityManager?.takeIf { it.isScreenReaderActive() }?.also {
            // Clearing and then requesting focus moves screen reader focus back to the card after
            // a tab change.
            cardContainer?.clearFocus()
            cardContainer?.requestFocus()
        }
    }

    /**
     * Compares the pager's current page with the button's tag, which must be an Int, otherwise the
     * cast throws; it is false when there is no pager.
     */
    fun isTabSelected(tabButton: View): Boolean {
        return viewPager != null && viewPager!!.currentItem == tabButton.tag as Int
    }

    // Places the classification overlays beside the dragged card
    fun showOverlaysAt(overlayY: Int, xTranslationDrive: Int, overlayTextOffset: Int) {
        // Runs only while the left overlay is hidden, so the first call of a drag fixes the
        // positions and later calls do nothing until bind hides the overlays again. Example:
        // overlayY 120, xTranslationDrive 300 and overlayTextOffset 40 put the left overlay at x
        // −300, the right at x 300, and both texts at y 80.
        if (leftOverlay?.visibility != View.VISIBLE) {
            leftOverlay?.x = -xTranslationDrive.toFloat()
            rightOverlay?.x = xTranslationDrive.toFloat()
            leftOverlay?.y = overlayY.toFloat()
            rightOverlay?.y = overlayY.toFloat()
            leftOverlay?.visibility = View.VISIBLE
            rightOverlay?.visibility = View.VISIBLE

            leftOverlayText?.x = -xTranslationDrive.toFloat()
            leftOverlayText?.y = (overlayY - overlayTextOffset).toFloat()
            rightOverlayText?.x = xTranslationDrive.toFloat()
            rightOverlayText?.y = (overlayY - overlayTextOffset).toFloat()
            // The overlay texts are positioned but left invisible; they keep their layout space.
            leftOverlayText?.visibility = View.INVISIBLE
            rightOverlayText?.visibility = View.INVISIBLE
        }
    }

    /**
     * The feedback and classify setters swap only the icon and label of their own overlay;
     * setBothClassify resets both overlays to the classify state.
     */
    fun setPersonalFeedback() {
        personalIcon?.setImageResource(R.drawable.ic_add_a_purpose_personal)
        personalLabel?.setText(R.string.drives_feedback_personal2)
    }

    fun setPersonalClassify() {
        personalIcon?.setImageResource(R.drawable.ic_drivecard_classify_personal)
        personalLabel?.setText(R.string.drives_feedback_personal)
    }

    fun setBusinessFeedback() {
        businessIcon?.setImageResource(R.drawable.ic_add_a_purpose_business)
        businessLabel?.setText(R.string.drives_feedback_business2)
    }

    fun setBusinessClassify() {
        businessIcon?.setImageResource(R.drawable.ic_drivecard_classify_business)
        businessLabel?.setText(R.string.drives_feedback_business)
    }

    fun setBothClassify() {
        businessIcon?.setImageResource(R.drawable.ic_drivecard_classify_business)
        businessLabel?.setText(R.string.drives_feedback_business)
        personalIcon?.setImageResource(R.drawable.ic_drivecard_classify_personal)
        personalLabel?.setText(R.string.drives_feedback_personal)
    }

    /**
     * Installs a click listener that forwards to the stored listener, if one was given.
     */
    private fun setCalendarConfigClickListener() {
        calendarConfigGroup?.setOnClickListener(View.OnClickListener {
            listener?.onCalendarSetupClicked()
        })
    }

    /**
     * Gathers the prompt flag, permission, organizer access and drive start time, then updates
     * both the calendar page and the tab icon. It returns early without a pager, because the pager
     * supplies the context.
     */
    fun updateCalendarState() {
        val context = viewPager?.context ?: return
        val calendarPromptWasDisplayed =
            PrefUtils.contains(context, "PREF_CALENDAR_PERMISSION_PROMPT_DISPLAYED")
        // Stays false unless the prompt key exists, and then takes the stored boolean, which
        // defaults to false.
        var calendarPromptLastDisplayDate = false
        if (calendarPromptWasDisplayed) {
            calendarPromptLastDisplayDate = PrefUtils.getBoolean(
                viewPager?.context,
                "PREF_CALENDAR_PERMISSION_PROMPT_DISPLAYED",
                false
            )
        }
        val isPermissionGranted = PermissionUtility.isCalendarPermissionGranted(context)
        val isOrganizerGranted = CalendarManager.isOrganizerGranted(context)
        val driveStartedDate = drive.startedAt
        val driveStartedTimeZoneId = drive.timeZoneOffset
        val driveStartedDateTime =
            DateHelper.convertToLocalDate(driveStartedDate, driveStartedTimeZoneId.toDouble())
        val driveStartTime = driveStartedDateTime.time
        val checkStartTime = CalendarManager.getCheckStartTime(
            context
        )
        // A checkStartTime of −1 lets every drive be read. Otherwise only drives that start before
        // it qualify; for example, a check time of 1000 passes a start of 999 but not one of 1000.
        val isDriveOkForRead = if (checkStartTime != -1L) driveStartTime < checkStartTime else true
        updateCalendarMessage(
            context, calendarPromptLastDisplayDate,
            isPermissionGranted, isDriveOkForRead, isOrganizerGranted,
            drive.hasAnyCalendarEvents()
        )
        updateCalendarIcon(
            isPermissionGranted, calendarPromptLastDisplayDate, isOrganizerGranted,
            drive.hasAnyCalendarEvents()
        )
    }

    /**
     * Shows the warning icon when the prompt was shown but permission is missing, or when
     * permission exists without organizer access. The green check requires permission, organizer
     * access and recorded events, so it never overlaps the warning case.
     */
    private fun updateCalendarIcon(
        permission: Boolean,
        displayed: Boolean,
        organizer: Boolean,
        hasAnyEvents: Boolean
    ) {
        var calendarIcon: Int
        calendarIcon =
            if (displayed && !permission || permission && !organizer) R.drawable.ic_drivecard_calendar_warn_selector else R.drawable.ic_drivecard_calendar_selector
        val noDepartureEvents = permission && organizer && hasAnyEvents
        if (noDepartureEvents) {
            calendarIcon = R.drawable.ic_drivecard_calendar_greencheck_selector
        }
        // The icon is loaded with the pager's context, so it is skipped when there is no pager.
        if (viewPager != null) calendarTabButton?.setImageDrawable(
            ContextCompat.getDrawable(viewPager!!.context, calendarIcon)
        )

        // update content description for a11y mode
        accessibilityManager?.takeIf { it.isScreenReaderActive() }?.also {
            viewPager?.context?.also { context ->
                if (noDepartureEvents) {
                    calendarTabButton?.contentDescription = context.getString(R.string.content_description_calendar_verified)
                } else if (calendarIcon == R.drawable.ic_drivecard_calendar_warn_selector) {
                    calendarTabButton?.contentDescription = context.getString(R.string.content_description_calendar_exclamation)
                } else {
                    calendarTabButton?.contentDescription = context.getString(R.string.content_description_drive_card_calendar_button)
                }
            }
        }
    }

    /**
     * Checks conditions in a fixed order, and the first failure wins. The order is: prompt never
     * shown, then permission missing, then no organizer access, then an early drive with no
     * events; if none of these apply, the events are shown. Only the early-drive message is not
     * clickable.
     */
    private fun updateCalendarMessage(
        context: Context?, permissionPromptDisplayed: Boolean, permissionGranted: Boolean,
        driveStartTimeCheck: Boolean, organizerGranted: Boolean, hasAnyEvents: Boolean
    ) {
        if (context == null) {
            return
        }
        val configTxtColor: Int
        val configTitle: String
        val configDetails: String
        val calendarIcon: Int
        val clickable: Boolean
        if (!permissionPromptDisplayed) {
            configTitle = context.getString(R.string.calendar_tab_config_calendar_settings)
            configDetails = context.getString(R.string.calendar_tab_config_calendar_settings_details)
            calendarIcon = R.drawable.ic_drivecard_calendar_no_config
            configTxtColor = R.color.alert_button
            clickable = true
            showCalendarConfig(calendarIcon, configTxtColor, configTitle, configDetails, clickable)
        } else if (!permissionGranted) {
            configTitle = context.getString(R.string.calendar_tab_activate_calendar_settings)
            configDetails = context.getString(R.string.calendar_tab_activate_calendar_settings_details)
            calendarIcon = R.drawable.ic_drivecard_calendar_no_info_permit
            configTxtColor = R.color.miq_red
            clickable = true
            showCalendarConfig(calendarIcon, configTxtColor, configTitle, configDetails, clickable)
        } else if (!organizerGranted) {
            configTitle = context.getString(R.string.calendar_tab_no_calendar_info)
            configDetails = context.getString(R.string.calendar_tab_no_calendar_info_details)
            calendarIcon = R.drawable.ic_drivecard_calendar_no_info_permit
            configTxtColor = R.color.alert_button
            clickable = true
            showCalendarConfig(calendarIcon, configTxtColor, configTitle, configDetails, clickable)
        } else if (driveStartTimeCheck && !hasAnyEvents) {
            // Reached only with permission and organizer access, for a drive that passed the start
            // time check but has no recorded calendar events.
            configTitle = context.getString(R.string.calendar_tab_no_calendar_info_for_old_drive)
            configDetails =
                context.getString(R.string.calendar_tab_no_calendar_info_for_old_drive_details)
            calendarIcon = R.drawable.ic_drivecard_calendar_no_info
            configTxtColor = R.color.gray700
            clickable = false
            showCalendarConfig(calendarIcon, configTxtColor, configTitle, configDetails, clickable)
        } else {
            showCalendarEvents()
        }
    }

    /**
     * Hides the events group and shows the config group with the given icon, colour and texts. The
     * texts are set only when the title view exists, and the click listener is installed only when
     * clickable is true.
     */
    private fun showCalendarConfig(
        calendarIcon: Int,
        configTxtColor: Int,
        configTitle: String,
        configDetails: String,
        clickable: Boolean
    ) {
        calendarEventsGroup?.visibility = View.GONE
        calendarConfigGroup?.visibility = View.VISIBLE
        calendarConfigIcon?.setImageResource(calendarIcon)
        if (calendarConfigTitle != null) {
            calendarConfigTitle!!.setTextColor(
                ContextCompat.getColor(
                    calendarConfigTitle!!.context, configTxtColor
                )
            )
            calendarConfigTitle?.text = configTitle
            calendarConfigDetail?.text = configDetails
        }
        if (clickable) {
            setCalendarConfigClickListener()
        }
    }

    /**
     * Shows the events group, then binds the all-day row and the departure and arrival rows from
     * the drive's event lists.
     */
    private fun showCalendarEvents() {
        calendarEventsGroup?.visibility = View.VISIBLE
        calendarConfigGroup?.visibility = View.GONE
        bindAllDayEvents(drive, calendarEventsGroup)
        bindDepartureArrival(departureEventGroup, false)
        bindDepartureArrival(arrivalEventGroup, true)
    }

    /**
     * Gives the locations view the base holder's name-change callbacks, the current drive and the
     * pencil variant from Settings.
     */
    private fun bindLocations() {
        locationsView?.setLocationNameChangeCallbacks(locationNameChangeCallbacks)
        locationsView?.setDrive(drive)
        locationsView?.setEditPencilVariant(Settings.getInstance().getEditPencilVariant())
    }

    /**
     * Only the first all-day event is shown, and a null first entry counts as no event. Without
     * one, both all-day views are hidden when the drive has any calendar events; otherwise the
     * gray no-events label is shown.
     */
    private fun bindAllDayEvents(drive: IDriveMutable, root: ViewGroup?) {
        var calendarEvent: CalendarEvent? = null
        val allDayEvents: List<CalendarEvent?>? = drive.allDayCalendarEvents
        val hasBeenRead: Boolean = drive.hasAnyCalendarEvents()
        val context: Context? = allDayEventName?.context
        if (allDayEvents != null && !allDayEvents.isEmpty()) {
            calendarEvent = allDayEvents.get(0)
        }
        if (calendarEvent != null) {
            allDayEventName?.setText(calendarEvent.title)
            if (context != null) {
                allDayEventName?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.all_day_event_text_color
                    )
                )
            }
            allDayEvent?.text = root?.context?.getString(
                R.string.calendar_all_day_event
            )
            allDayEvent?.visibility = View.VISIBLE
            allDayEventName?.visibility = View.VISIBLE
        } else if (hasBeenRead) {
            // GONE removes the all-day row from the layout.
            allDayEvent?.visibility = View.GONE
            allDayEventName?.visibility = View.GONE
        } else {
            allDayEventName?.text = noEventsLabel
            if (context != null) {
                allDayEventName?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gray300
                    )
                )
            }
            allDayEvent?.visibility = View.VISIBLE
            allDayEventName?.visibility = View.VISIBLE
        }
    }

    /**
     * Uses only the first event of the arrival or departure list, falling back to a no-title
     * string when its title is empty. Without an event, the row gets the neutral background and
     * its texts become INVISIBLE, which keeps the row's height.
     */
    private fun bindDepartureArrival(root: ViewGroup?, isArrival: Boolean) {
        var title: TextView?
        var eventTime: TextView?
        val calendarEvents: List<CalendarEvent?>?
        var bgDrawable: Int
        if (isArrival) {
            title = arrivalEventTitle
            eventTime = arrivalEventTime
            calendarEvents = drive.arrivalCalendarEvents
            bgDrawable = R.drawable.drive_arrival_calendar_event_bg
        } else {
            title = departureEventTitle
            eventTime = departureEventTime
            calendarEvents = drive.departureCalendarEvents
            bgDrawable = R.drawable.drive_departure_calendar_event_bg
        }
        // The context comes from the event time view; the background is applied only when both
        // that context and the root exist.
        val context: Context? = eventTime?.context
        var calendarEvent: CalendarEvent? = null
        if (calendarEvents != null && !calendarEvents.isEmpty()) {
            calendarEvent = calendarEvents.get(0)
        }
        if (calendarEvent != null) {
            var calendarText: String? = null
            if (DateHelper.isEmpty(calendarEvent.title)) {
                if (context != null) {
                    calendarText = context.getString(R.string.calendar_event_no_title)
                }
            } else {
                calendarText = calendarEvent.title
            }
            title?.text = calendarText
            eventTime?.text = DateHelper.getEventTimeText(context, calendarEvent, drive)
            title?.visibility = View.VISIBLE
            eventTime?.visibility = View.VISIBLE
        } else {
            bgDrawable = R.drawable.drive_no_calendar_event_bg
            title?.visibility = View.INVISIBLE
            eventTime?.visibility = View.INVISIBLE
        }
        if (context != null && root != null) {
            root.background = ContextCompat.getDrawable(context, bgDrawable)
        }
    }

    /**
     * Returns a one-element list of the bound drive; the method is open, so subclasses can
     * override it.
     */
    open fun getDrives(): List<IDriveMutable> {
        return listOf(drive)
    }

    companion object {}

    /**
     * Order matters here: ButterKnife fills the string fields first, and the container is found
     * before the indicator and pager inside it. Tab buttons come before the calendar button, so
     * the tabButtons indices match the tags, and the calendar tab is initialised last because it
     * looks up views inside the pager.
     */
    init {
        ButterKnife.bind(this, itemView)
        cardView = itemView.findViewById(R.id.drive_card_view)

        // viewType 0 selects the drive card container, and every other type selects the round trip
        // container.
        cardContainer = cardView?.findViewById<LinearLayout>(
            if (viewType == 0) R.id.card_container_drive_card else R.id.card_container_round_trip_card
        )
        deleteButton = cardContainer?.findViewById<ImageButton>(R.id.drive_delete)

        cardContainer?.visibility = View.VISIBLE

        setupTabIndicator(cardContainer, numOfTabs)
        viewPager = cardContainer?.findViewById<StaticViewPager>(R.id.drive_card_container)
        viewPager?.initialize()

        roundTripUngroupButton = cardView?.findViewById<Button>(R.id.roundtrip_ungroup_btn)
        frequentRouteGradient =
            itemView.findViewById<View>(R.id.drive_card_frequent_route_identified_gradient)
        // The gradient starts disabled and is enabled by bind only for a common-route prompt while
        // the tooltip is active.
        frequentRouteGradient?.isEnabled = false

        initTabButtons()

        initOverlays()

        val detailsTab = viewPager?.findViewById<View>(R.id.drive_card_tab_details)
        notesEdit =
            detailsTab?.findViewById<DriveCardEditText>(R.id.drive_details_notes)

        // Created before any bind, because the tab update and selection helpers read it.
        accessibilityManager = AccessibilityHelper(itemView.context)
        val additionalTab = viewPager?.findViewById<View>(R.id.drive_card_tab_details)
        // Both the details and vehicle pages get the round trip icons; the !! makes construction
        // fail if either page is missing from the pager.
        setRoundTripIcons(viewType, additionalTab!!)
        val additionalTab2 = viewPager?.findViewById<View>(R.id.drive_card_tab_vehicle)
        setRoundTripIcons(viewType, additionalTab2!!)

        initCalendarTab(viewType, itemView, listener)
    }
}
