/*
 * Shows a bottom sheet for one drive on a frequent route and sends the user's choice about
 * auto-classifying that route to the frequent drives API. newInstance flattens a MileIQDrive and a
 * classification into a parcelable item, a category code and a purpose string in the arguments
 * bundle. onViewCreated reads them back, binds the views and wires the two buttons. Save calls
 * autoClassify, and on success it updates the activity-scoped view model and, if the opt-in box
 * was checked, invalidates the route's drives before closing. Cancel sends a dismiss request and
 * closes at once. The view binding exists only between onCreateView and onDestroyView, and
 * requireBinding throws outside that window.
 */
package app.drivelist.frequentdrives

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import app.analytics2.ApiClient2
import app.analytics2.DriveUtils
import app.drives2.BusinessDrive
import app.drives2.ClassifyController
import app.drives2.PersonalDrive
import app.drives2.purposeToCode
import app.ui.binding.ScrollFormBinding2
import app.ui.common.ClassificationLabels
import transformations.RoundedCornersTransformation
import extensions.hide
import extensions.show
import app.upload2.UploadCallback
import app.util.AppLog

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyronia.iqtypes.GeoPoint
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.drivelist.frequentdrives.FrequentDrivesPopUpItem
import com.cyronia.mileiq.drivelist.frequentdrives.FrequentDrivesPopUpViewModel
import com.cyronia.mileiq.drivelist.unclassified.UnclassifiedDrivesViewModel
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.maps.MapUrlHelper
import com.cyronia.mileiq.service.api.types.MileIQDrive
import com.squareup.picasso.Picasso

class FrequentDrivesClassificationDialog(
) : HiltBottomSheetFragment() {

    /**
     * Shared with the host activity and its other fragments, unlike frequentDrivesViewModel below,
     * which is scoped to this fragment alone.
     */
    private val driveListViewModel: DriveListActivityViewModel by activityViewModels()

    private val frequentDrivesViewModel: FrequentDrivesPopUpViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared on destroy so the
     * fragment does not keep views after they are torn down.
     */
    private var binding: ScrollFormBinding2? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val bottomSheetDialog = dialog as BottomSheetDialog
        // The sheet opens fully expanded and cannot be dragged, so it cannot be swiped down or
        // left partly collapsed.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.isDraggable = false
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollFormBinding2.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On API 33 and newer the typed getParcelable overload is used; older versions use the
        // untyped call with a safe cast, so a missing or wrongly typed entry yields null in both
        // cases.
        val drive = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("DRIVE_ITEM", FrequentDrivesPopUpItem::class.java)
            } else {
                args.getParcelable<Parcelable>("DRIVE_ITEM") as? FrequentDrivesPopUpItem
            }
        }
        val purpose = arguments?.getString("DRIVE_CLASSIFICATION_PURPOSE")
        // category 2 marks a business classification
        val drivePurpose: ClassifyController = if (arguments?.getInt("DRIVE_CLASSIFICATION_CATEGORY") == 2) {
            // The purpose string must be present in the arguments (newInstance supplies it); a
            // missing value throws here, before the null check on the drive.
            BusinessDrive(purpose!!)
        } else {
            PersonalDrive(purpose!!)
        }
        // When the item is absent, the dialog logs a non-fatal message and closes itself instead
        // of showing empty views.
        drive?.let { item ->
            bindItem(item)
            requireBinding().saveButton.setOnClickListener {
                onAutoClassifyClicked(item, drivePurpose)
            }
            requireBinding().cancelButton.setOnClickListener {
                onRemoveClicked(item)
            }
        } ?: run {
            AppLog.logNonFatalMessage("Frequent drives pop up closed due to drive is null")
            dismissPopUp()
        }
    }

    companion object {
        /**
         * Copies the drive's ids, location names, unclassified count, round-trip flag and
         * coordinates into the parcelable item, storing only the display name of the
         * classification; the category code and purpose travel separately so onViewCreated can
         * rebuild a BusinessDrive or PersonalDrive.
         */
        fun newInstance(
            context: Context,
            drive: MileIQDrive,
            classification: ClassifyController
        ): FrequentDrivesClassificationDialog {
            val frequentDrivesClassificationDialog = FrequentDrivesClassificationDialog()
            val transformedDrive = FrequentDrivesPopUpItem(
                drive.driveId,
                drive.routeID,
                DriveUtils.startLocationName(drive),
                DriveUtils.endLocationName(drive),
                ClassificationLabels.getDisplayName(context, classification),
                drive.routeUnclassifiedDriveCount,
                drive.listOfRoundTripDrives?.isNotEmpty() == true,
                drive.startLoc.latitude,
                drive.startLoc.longitude,
                drive.endLoc.latitude,
                drive.endLoc.longitude
            )
            val args = Bundle().apply {
                putParcelable("DRIVE_ITEM", transformedDrive)
                // purposeToCode gives the value that onViewCreated compares against 2 to pick the
                // business or personal type.
                putInt("DRIVE_CLASSIFICATION_CATEGORY", classification.purposeToCode())
                putString("DRIVE_CLASSIFICATION_PURPOSE", classification.purpose)
            }
            frequentDrivesClassificationDialog.arguments = args
            return frequentDrivesClassificationDialog
        }
    }

    /**
     * Builds the note with the purpose or category name inserted and bolded, shows the opt-in
     * checkbox only for busy routes, and fills in the location texts and the map preview.
     */
    private fun bindItem(drive: FrequentDrivesPopUpItem) {
        val locationText = drive.purposeOrCategoryDisplayName
        val staticContentText = getString(
            R.string.frequent_drives_classification_pop_up_note,
            locationText
        )
        // Bolding starts at the first occurrence of the name in the formatted text; for example, a
        // name of length 8 found at index 20 is bolded from 20 to 28.
        val locationStartIndex = staticContentText.indexOf(locationText)

        val spannable = SpannableString(staticContentText)

        // Apply bold style (font family maintained)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            locationStartIndex,
            locationStartIndex + locationText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireBinding().apply {
            noteText.text = spannable
            // Example: a count of 3 shows the box pre-checked, with the count in its label; a
            // count of 2 hides the box and the separator, but the save handler still reads
            // isChecked from the hidden box.
            if(drive.routeUnclassifiedDriveCount >= 3){
                optInCheckBox.text = getString(
                    R.string.frequent_drives_classification_pop_up_check_box_label,
                    drive.routeUnclassifiedDriveCount
                )
                optInCheckBox.show()
                optInCheckBox.isChecked = true
                separator.show()
            } else {
                optInCheckBox.hide()
                separator.hide()
            }
            captionText.text = drive.startLocationName
            summaryText.text = drive.endLocationName
            // Posted so that it runs after layout, when heroImage has a measured width and height
            // for sizing the map image.
            heroImage.post {
                applyMapPreview(drive, this@FrequentDrivesClassificationDialog, this)
            }
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even when called after the host has saved its
     * state, as can happen from a network callback.
     */
    private fun dismissPopUp() {
        dismissAllowingStateLoss()
    }

    /**
     * The opt-in state is read once, at click time, and captured by the callback, so toggling the
     * box while the request runs does not change what happens on success.
     */
    private fun onAutoClassifyClicked(drive: FrequentDrivesPopUpItem, purpose: ClassifyController) {
        val isOptInChecked = requireBinding().optInCheckBox.isChecked
        ApiClient2.getInstance().getFrequentDrivesApi().autoClassify(
            requireActivity(),
            drive.routeID,
            isOptInChecked,
            object : UploadCallback<Void> {
            // Updates the shown drive with its start and end names and the chosen display name;
            // the route's drives are invalidated for this purpose only when opt-in was sent.
            override fun onSuccess(data: Void?) {
                driveListViewModel.updateDriveDetails(
                    drive.startLocationName,
                    drive.endLocationName,
                    drive.purposeOrCategoryDisplayName,
                    drive.driveId
                )
                if(isOptInChecked){
                    frequentDrivesViewModel.invalidateDrivesList(
                        drive.routeID,
                        purpose
                    )
                }
                dismissPopUp()
            }

            // On failure the error is only logged and the dialog stays open, so the user can press
            // save again or cancel.
            override fun onFailure(e: Exception) {
                AppLog.logNonFatalException("unsuccessful auto classification for frequent drives", e)
            }
        })

    }

    /**
     * Sends the dismiss request without a callback and closes at once, so the dialog neither waits
     * for nor reacts to the result.
     */
    private fun onRemoveClicked(drive: FrequentDrivesPopUpItem) {
        ApiClient2.getInstance().getFrequentDrivesApi().dismissAutoClassification(
            requireActivity(),
            drive.routeID)
        dismissPopUp()
    }

    /**
     * Throws IllegalStateException with this message when called before onCreateView or after
     * onDestroyView.
     */
    private fun requireBinding(): ScrollFormBinding2 {
        return checkNotNull(binding) {
            "FragmentFrequentDrivesClassificationDialog binding is null"
        }
    }
}


/**
 * Loads a static map preview of the drive's start and end points into the binding's
 * [heroImage], sized to the image view.
 */
private fun applyMapPreview(
    drive: FrequentDrivesPopUpItem,
    dialog: FrequentDrivesClassificationDialog,
    binding: ScrollFormBinding2
) {
    val start = GeoPoint(drive.startLocLat, drive.startLocLon)
    val end = GeoPoint(drive.endLocLat, drive.endLocLon)
    // The round-trip flag is passed through to the URL builder; the returned URL carries width and
    // height placeholders that are replaced below.
    val imageUrl = UnclassifiedDrivesViewModel.composeMapImageUrl(
        start,
        end,
        drive.isRoundTrip
    )
    // The URL receives the view's measured size after conversion by pixelsToDp, and a zero size
    // would result if this ran before layout.
    val deviceWidthPx = Utilities.pixelsToDp(dialog.requireContext(), binding.heroImage.width)
    val deviceHeightPx = Utilities.pixelsToDp(dialog.requireContext(), binding.heroImage.height)
    val finalUrl =imageUrl
        .replace("mq_width_key", deviceWidthPx.toString())
        .replace("mq_height_key", deviceHeightPx.toString())
    Picasso.get()
        .load(MapUrlHelper.toUri(finalUrl))
        .transform(
            RoundedCornersTransformation(
                10.0f,
                Utilities.dpToPx(dialog.requireContext(), 1)
            )
        )
        .into(binding.heroImage)
}
