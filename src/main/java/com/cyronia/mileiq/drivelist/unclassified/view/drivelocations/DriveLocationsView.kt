/*
 * Shows one unclassified drive as a card with its time details, editable name and notes fields,
 * and a map thumbnail. The view binding is created in onFinishInflate, so bind and every setter
 * must run after inflation. bind fills the texts through two helper classes, loads the map once
 * the thumbnail has been laid out, and picks icon backgrounds by whether the drive is a round
 * trip. The owner adds click and focus callbacks separately through the internal setters, and each
 * of them captures the DriveItem it is given.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.drivelocations

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.maps.MapUrlHelper
import com.squareup.picasso.Picasso
import app.ui.binding.DriveLocationsBinding
import app.drivelist.DriveItem
import app.trip.view.DriveTimeViewHelper
import app.trip.view.AlveToViewHelper
import transformations.RoundedCornersTransformation

class DriveLocationsView : ConstraintLayout {

    private var viewBinding: DriveLocationsBinding? = null
    /**
     * Throws IllegalStateException if any view is touched before onFinishInflate has set
     * viewBinding.
     */
    private val binding get() = checkNotNull(viewBinding) { "DriveLocationView binding is null" }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun setupDriveMap(mapUrl: String) {
        // Posting waits until endIcon has been measured, so its width and height are real sizes
        // rather than zero; they are converted to dp and put in place of the two placeholder keys
        // in the URL.
        binding.endIcon.post {
            val width = Utilities.pixelsToDp(context, binding.endIcon.width)
            val height = Utilities.pixelsToDp(context, binding.endIcon.height)
            val modifiedUrlWithDimensions = mapUrl
                .replace("mq_width_key", width.toString())
                .replace("mq_height_key", height.toString())

            // The stroke is 1 dp converted to pixels; it goes with the fixed 10f corner radius to
            // the transformation that rounds the loaded map image.
            val stroke = Utilities.dpToPx(context, 1)
            val radius = 10f // create roundedShaped image
            Picasso.get()
                .load(MapUrlHelper.toUri(modifiedUrlWithDimensions))
                .transform(RoundedCornersTransformation(radius, stroke))
                .into(binding.endIcon)
        }
    }

    private fun setupDriveTime(drive: DriveItem) {
        // A new helper is built on each bind; the time format follows the device's 12 or 24 hour
        // setting for this context.
        val driveTimeViewHelper = DriveTimeViewHelper(
            binding.labelView,
            binding.titleView,
            binding.subtitleView,
            binding.detailsLabel,
            binding.notesLabel,
            android.text.format.DateFormat.getTimeFormat(context)
        )

        driveTimeViewHelper.bindDrive(drive)
    }

    private fun setupAlveTo(drive: DriveItem) {
        val alveToViewHelper = AlveToViewHelper(
            binding.notesInput,
            binding.nameInput,
            binding.notesInputLayout,
            binding.nameLayout
        )
        alveToViewHelper.bindDrive(drive)
    }


    fun bind(drive: DriveItem) {
        setupDriveTime(drive)
        setupAlveTo(drive)
        // When mapUrl is null, no image is loaded, so endIcon keeps whatever it showed before.
        drive.mapUrl
            .let {
                it?.let { mapUrl -> setupDriveMap(mapUrl) }
            }
        binding.secondView.setBackgroundResource(getSecondViewBackgroundResource(drive.isRoundTrip))
        binding.firstView.setBackgroundResource(getFirstViewBackgroundResource(drive.isRoundTrip))

        // On Done the field only loses focus, which fires the focus listeners from
        // setLocationNameChangedListener with the current text; returning false leaves the default
        // editor handling in place.
        val onEditorAction = { v: TextView, actionId: Int?, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus()
            }
            false
        }

        binding.notesInput.setOnEditorActionListener(onEditorAction)
        binding.nameInput.setOnEditorActionListener(onEditorAction)
    }

    @DrawableRes
    private fun getFirstViewBackgroundResource(isRoundTrip: Boolean): Int {
        return if (isRoundTrip) R.drawable.ic_trip_view_grey else R.drawable.ic_trip_view
    }

    @DrawableRes
    private fun getSecondViewBackgroundResource(isRoundTrip: Boolean): Int {
        return if (isRoundTrip) R.drawable.ic_trip_view_end_icon_grey else R.drawable.ic_trip_view_end_icon
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewBinding = DriveLocationsBinding.bind(this)
        // This clips the map image to the outline of endIcon's background.
        binding.endIcon.clipToOutline = true
    }

    internal fun setMapViewClickListener(
        mapClickListener: (DriveItem) -> Unit,
        drive: DriveItem
    ) {
        // Calling this again replaces the earlier listener, so the last drive passed in is the one
        // reported.
        binding.endIcon.setOnClickListener {
            mapClickListener(drive)
        }
    }

    internal fun setJoinedDrive(isJoined: Boolean) {
        // A joined drive hides the separator and shows the start icon; a single drive does the
        // reverse.
        binding.separatorView.isVisible = !isJoined
        binding.startIcon.isVisible = isJoined
    }

    internal fun setLocationNameChangedListener(
        listener: (String, Boolean, DriveItem, Boolean) -> Unit,
        drive: DriveItem,
        onItemChangeFocus: (Boolean) -> Unit
    ) {
        // The listener's second argument is true for notes and false for name, and its last is
        // hasFocus, so it fires with the current text both when a field gains focus and when it
        // loses it.
        binding.apply {
            notesInput.setOnFocusChangeListener { view, hasFocus ->
                onItemChangeFocus(hasFocus)
                listener(
                    (view as EditText).text.toString(), true, drive, hasFocus
                )
            }

            nameInput.setOnFocusChangeListener { view, hasFocus ->
                onItemChangeFocus(hasFocus)
                listener((view as EditText).text.toString(), false, drive, hasFocus)
            }
        }
    }
}
