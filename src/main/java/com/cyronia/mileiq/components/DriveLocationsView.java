/*
 * Shows a drive's start and end locations as editable text fields with their times, either as a
 * plain row or as a round-trip card with a drive count and a stop duration. setDrive fills names,
 * times, edit state and the join graphic from the drive, then builds the persister.
 * setEditPencilVariant and the focus listener both need that drive. Gaining focus unlocks typing
 * in a field. Losing focus commits a changed name, either by creating a named location or, for one
 * already saved, through a dialog offering rename or create. The persister reports progress and
 * outcome through the LocationEditListener callbacks, which toggle progress bars and show error
 * dialogs.
 */
package com.cyronia.mileiq.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyronia.iqtypes.GeoPoint;
import app.remote.RestApi;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.drivelist.LocationNameChangeCallbacks;
import com.cyronia.mileiq.util.DriveLocationStyles;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.util.DateHelper;
import com.cyronia.mileiq.service.managers.AccessibilityHelper;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.DriveListUpdater;
import com.cyronia.mileiq.service.managers.UserManager;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements LocationEditListener so that the persister built in setDrive can report results back
 * here. The boolean start on every callback selects the start field (true) or the end field
 * (false).
 */
public class DriveLocationsView extends RelativeLayout implements LocationEditListener {

    private AccessibilityHelper accessibilityHelper;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EditPencilVariant {
    }

    /**
     * These values feed setEditPencilVariant and setLocationTextView. setLocationTextView treats
     * anything other than RIGHT_ALIGNED as the regular row. Any value other than LEFT_ALIGNED or
     * RIGHT_ALIGNED draws no pencil.
     */
    public static final int NO_PENCIL = 0;
    public static final int LEFT_ALIGNED = 1;
    public static final int RIGHT_ALIGNED = 2;

    private NamedLocationPersister persister;
    /**
     * Starts as the DEFAULT instance, so the listeners can call it before a caller supplies one.
     * setDrive hands the persister whatever instance is current at that moment.
     */
    private LocationNameChangeCallbacks locationNameChangeCallbacks = LocationNameChangeCallbacks.DEFAULT;
    /**
     * One instance serves both fields; it tells them apart by comparing the view it receives with
     * driveLocationStart and driveLocationStop.
     */
    private final OnFocusChangeListener namedLocationOnFocusChangeListener = new NamedLocationFocusListener();

    @BindView(R.id.location_text_layout)
    RelativeLayout locationTextLayout;

    @BindView(R.id.end_location_container)
    RelativeLayout driveLocationEndContainerLayout;

    @BindView(R.id.end_location_container_image)
    ImageView endLocationContainerImage;

    @BindView(R.id.start_location_container)
    RelativeLayout driveLocationStartContainerLayout;

    @BindView(R.id.start_location_container_image)
    ImageView startLocationContainerImage;

    @BindView(R.id.end_start_separator)
    View startEndSeparator;

    @BindView(R.id.card_join_graphic)
    ImageView driveCardJoinGraphic;

    @BindView(R.id.drive_location_bottom)
    LinearLayout driveLocationBottom;

    @BindView(R.id.drive_location_top)
    LinearLayout driveLocationTop;

    @BindView(R.id.drive_location_end)
    EditText driveLocationStop;

    @BindView(R.id.drive_time_stop)
    TextView driveTimeStop;

    @BindView(R.id.drive_location_end_progress)
    ProgressBar driveLocationStopProgress;

    @BindView(R.id.drive_location_start)
    EditText driveLocationStart;

    @BindView(R.id.drive_time_start)
    TextView driveTimeStart;

    @BindView(R.id.drive_location_start_progress)
    ProgressBar driveLocationStartProgress;

    @BindView(R.id.round_trip_summary_bar_count)
    TextView roundTripDriveCount;

    @BindView(R.id.round_trip_duration_text)
    TextView roundTripDurationText;

    @BindView(R.id.round_trip_summary_bar)
    ViewGroup roundTripSummaryBar;

    @BindString(R.string.stop_interval_hour)
    String stopIntervalHour;

    @BindString(R.string.stop_interval_minute)
    String stopIntervalMinute;

    /**
     * The fields' original key listeners, kept by setupListeners before it removes them. The focus
     * listener restores the right one on focus and removes it again on blur.
     */
    private KeyListener startLocationKeyListener;
    private KeyListener endLocationKeyListener;

    private IDriveMutable drive;
    private @EditPencilVariant int editPencilVariant;

    /**
     * Read by setDriveDisplayTime, so it must be set before setDrive or refresh for round-trip
     * times to appear.
     */
    private int viewType = NO_PENCIL;
    /**
     * Trimmed text each field held when it gained focus, taken before the field may be cleared. On
     * blur, a commit runs only if the trimmed text differs from this snapshot.
     */
    private String driveLocationStartName = null;
    private String driveLocationStopName = null;

    public DriveLocationsView(Context context) {
        super(context);
        init(context);
    }

    public DriveLocationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DriveLocationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPersister(NamedLocationPersister persister) {
        if (this.persister != null) {
            this.persister = persister;
        }
    }

    public void setLocationNameChangeCallbacks(LocationNameChangeCallbacks locationNameChangeCallbacks) {
        if (this.locationNameChangeCallbacks != null) {
            this.locationNameChangeCallbacks = locationNameChangeCallbacks;
        }
    }

    /**
     * Chooses between the round-trip layout (RIGHT_ALIGNED) and the regular row (any other value)
     * and sets the matching start and end marker icons. Times are not recomputed here; call it
     * before setDrive, or call refresh afterwards.
     */
    public void setLocationTextView(int viewType) {
        this.viewType = viewType;
        int leftResId;
        int rightResId;

        if (viewType == RIGHT_ALIGNED) {
            leftResId = R.drawable.ic_roundtrip_location_start;
            rightResId = R.drawable.ic_roundtrip_location_stop;
            setRoundTripLocationTextView();
        } else {
            leftResId = R.drawable.ic_drivecard_location_row_start_dot;
            rightResId = R.drawable.ic_drivecard_location_row_end_dot;
            setRegularDriveLocationTextView();
        }
        startLocationContainerImage.setImageResource(leftResId);
        endLocationContainerImage.setImageResource(rightResId);
    }

    private void setRoundTripLocationTextView() {
        // Resource id 0 removes the container backgrounds, leaving the bordered locationTextLayout
        // as the only frame.
        driveLocationStartContainerLayout.setBackgroundResource(0);
        driveLocationEndContainerLayout.setBackgroundResource(0);
        startEndSeparator.setVisibility(VISIBLE);
        roundTripSummaryBar.setVisibility(VISIBLE);
        // In round-trip mode the summary bar shows the combined start–end span, so the per-row
        // start time is hidden.
        driveTimeStart.setVisibility(GONE);
        locationTextLayout.setBackgroundResource(R.drawable.round_trip_text_boarder);
        // A single LayoutParams object is shared by both marker images, so they get the same
        // centring and start margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMarginStart(Utilities.dpToPx(getContext(), Math.round(getResources().getDimension(R.dimen.margin_0_5))));
        startLocationContainerImage.setLayoutParams(layoutParams);
        endLocationContainerImage.setLayoutParams(layoutParams);
    }

    /**
     * Resets only visibility and the outer background. Container backgrounds and marker layout
     * params changed by round-trip mode stay as they are.
     */
    private void setRegularDriveLocationTextView() {
        startEndSeparator.setVisibility(GONE);
        roundTripSummaryBar.setVisibility(GONE);
        driveTimeStart.setVisibility(VISIBLE);
        locationTextLayout.setBackgroundResource(0);
    }

    /**
     * drive must already be set, because showEditPencil reads its named-location ids.
     */
    public void setEditPencilVariant(@EditPencilVariant int editPencilVariant) {
        this.editPencilVariant = editPencilVariant;
        showEditPencil();
    }

    private void showEditPencil() {
        // A pencil appears only on a side whose drive has no named location id yet.
        final boolean startLocProvided = !TextUtils.isEmpty(drive.getStartNamedLocationId());
        final boolean endLocProvided = !TextUtils.isEmpty(drive.getEndNamedLocationId());

        final Drawable pencil = ContextCompat.getDrawable(getContext(), R.drawable.right_aligned_pencil);
        final Drawable reversePencil = ContextCompat.getDrawable(getContext(), R.drawable.left_aligned_pencil);

        Drawable startEditPencil = null;
        Drawable startEditPencilReverse = null;
        Drawable stopEditPencil = null;
        Drawable stopEditPencilReverse = null;

        // RIGHT_ALIGNED draws pencils at the right edge of the fields and LEFT_ALIGNED at the left
        // edge. Any other value leaves all four drawables null, which clears any pencil shown
        // before. Example: RIGHT_ALIGNED with only an end id set draws a pencil to the right of
        // the start field and none on the end field.
        if (editPencilVariant == RIGHT_ALIGNED) {
            if (!startLocProvided) {
                startEditPencilReverse = pencil;
            }
            if (!endLocProvided) {
                stopEditPencil = pencil;
            }
        } else if (editPencilVariant == LEFT_ALIGNED) {
            if (!startLocProvided) {
                startEditPencil = reversePencil;
            }
            if (!endLocProvided) {
                stopEditPencilReverse = reversePencil;
            }
        }

        // The arguments are left, top, right, bottom. "Reverse" lands on the right for the start
        // field but on the left for the stop field, so check the argument position, not the
        // variable name.
        driveLocationStart.setCompoundDrawablesWithIntrinsicBounds(startEditPencil, null,
                startEditPencilReverse, null);
        driveLocationStop.setCompoundDrawablesWithIntrinsicBounds(stopEditPencilReverse, null,
                stopEditPencil, null);
    }

    /**
     * Each call resets both fields to the non-editing state: progress hidden, field enabled, time
     * visible. The text and time steps read this.drive, so the assignment must come first. The
     * persister is rebuilt last with the current callbacks, replacing any earlier one.
     */
    public void setDrive(IDriveMutable drive) {
        this.drive = drive;
        initLocationTextStart();
        initLocationTextEnd();
        initLocationEditModeStart();
        initLocationEditModeEnd();
        setDriveDisplayTime();
        updateDriveJoinGraphic();
        persister = new AlveToPersisterImpl(this.drive, locationNameChangeCallbacks,
                this);
    }

    private void updateDriveJoinGraphic() {
        if (drive.isJoinedDrive()) {
            driveCardJoinGraphic.setVisibility(VISIBLE);
        } else {
            driveCardJoinGraphic.setVisibility(GONE);
        }
    }

    /**
     * Runs the whole setDrive pass again on the same drive, for example after setLocationTextView
     * has changed viewType.
     */
    public void refresh() {
        setDrive(this.drive);
    }

    private void init(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children directly under this RelativeLayout, where
        // ButterKnife later looks up the bound ids.
        inflater.inflate(R.layout.view_drive_locations, this, true);
        accessibilityHelper = new AccessibilityHelper(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        setupListeners();
    }

    @OnClick(R.id.start_location_container)
    public void onDriveLocationStartContainerClick() {
        // Focusing the field passes control to the focus listener, which enters edit mode.
        driveLocationStart.requestFocus();
    }

    private void initLocationEditModeStart() {
        // Both flags false: progress hidden, field enabled, time visible.
        setLocationEditMode(false, false, driveLocationStart, driveTimeStart, driveLocationStartProgress);
    }

    private void initLocationEditModeEnd() {
        setLocationEditMode(false, false, driveLocationStop, driveTimeStop, driveLocationStopProgress);
    }

    private void initLocationTextStart() {
        // A null name makes setLocationText read the name from the drive.
        setLocationText(null, true);
    }

    private void initLocationTextEnd() {
        setLocationText(null, false);
    }

    private void setupListeners() {
        // With the key listeners removed, the fields show text but cannot be typed into until they
        // gain focus.
        startLocationKeyListener = driveLocationStart.getKeyListener();
        endLocationKeyListener = driveLocationStop.getKeyListener();
        driveLocationStart.setKeyListener(null);
        driveLocationStop.setKeyListener(null);
        driveLocationStart.setOnFocusChangeListener(namedLocationOnFocusChangeListener);
        driveLocationStop.setOnFocusChangeListener(namedLocationOnFocusChangeListener);

        // Only the end field gets this listener. Clearing focus triggers the commit in the focus
        // listener; the callbacks then decide whether the action is consumed.
        driveLocationStop.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                v.clearFocus();
                return locationNameChangeCallbacks.handleEditorAction(v, actionId);
            }
        });
    }

    /**
     * Applies the semi-bold or regular typeface for the side and falls back to the drive's start
     * or end name when locationName is null. The text is written only when it differs from the
     * field's trimmed text: a field holding "Home " given "Home" is left untouched.
     */
    private void setLocationText(String locationName, boolean start) {
        EditText textView = start ? driveLocationStart : driveLocationStop;
        final boolean isSemiBold = DriveLocationStyles.isSemiBold(drive, start);
        final String text = textView.getText().toString().trim();

        textView.setTypeface(TypefaceUtils.load(getContext().getAssets(),
                isSemiBold ? "fonts/OpenSans-SemiBold.ttf" : "fonts/OpenSans-Regular.ttf"));

        if (locationName == null) {
            locationName = start ? DriveListUpdater.getStartName(drive) : DriveListUpdater.getEndName(drive);
        }

        if (!text.equals(locationName)) {
            // A null or empty name clears the existing Editable instead of setting text.
            if (TextUtils.isEmpty(locationName)) {
                textView.getText().clear();
            } else {
                textView.setText(locationName);
            }
        }

        // The content description goes on the marker image, not the field, and is set only while a
        // screen reader is active.
        if (accessibilityHelper.isScreenReaderActive()) {
            setDriveContentDescription(start, locationName);
        }
    }

    private void setDriveContentDescription(boolean start, String locationName) {
        // Time is formatted in the drive's own offset, using the device's 12- or 24-hour time
        // format.
        final Calendar cal = DateHelper.getCalendar(drive.getTimeZoneOffset());
        final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        timeFormat.setCalendar(cal);
        if (start) {
            final String formattedStartTime = timeFormat.format(drive.getStartedAt());
            startLocationContainerImage.setContentDescription(startLocationContainerImage.getContext().getString(R.string.content_description_drive_card_start_location,
                    formattedStartTime, locationName));
        } else {
            final String formattedEndTime = timeFormat.format(drive.getEndedAt());
            endLocationContainerImage.setContentDescription(endLocationContainerImage.getContext().getString(R.string.content_description_drive_card_end_location,
                    formattedEndTime, locationName));
        }
    }

    /**
     * Regular mode puts the start and end times in the two time views. Round-trip mode fills the
     * summary bar with the drive count and the start–end span. The end time view then shows the
     * stop between the first two listed drives when there are at least two, or the end time
     * otherwise.
     */
    private void setDriveDisplayTime() {
        final Calendar cal = DateHelper.getCalendar(drive.getTimeZoneOffset());

        final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        timeFormat.setCalendar(cal);

        final Date startedAt = drive.getStartedAt();
        final Date endedAt = drive.getEndedAt();

        final String formattedStartTime = timeFormat.format(startedAt);
        final String formattedEndTime = timeFormat.format(endedAt);

        cal.setTime(endedAt);

        if (viewType == RIGHT_ALIGNED) {
            // In round-trip mode the drive must return a non-null list.
            List<IDriveMutable> list = drive.getListOfRoundTripDrives();
            int numberOfDrives = list.size();
            roundTripDriveCount.setText(getResources().getQuantityString(R.plurals.n_drives, numberOfDrives, numberOfDrives));
            roundTripDurationText.setText(getResources().getString(R.string.round_trip_start_end_time_text, formattedStartTime, formattedEndTime));

            if (list.size() > 1) {
                // Stop time between the first two drives of the round trip
                Date startTime = list.get(0).getStartedAt();
                Date previousEndTime = list.get(1).getEndedAt();

                // Milliseconds become whole minutes by truncation. Example: a gap of 95 minutes 30
                // seconds gives 95, so hours is 1 and minutes is 35.
                int totalMinutes = (int) ((startTime.getTime() - previousEndTime.getTime()) / (1000 * 60));
                int hours   = totalMinutes / 60;
                int minutes = totalMinutes % 60;
                // Exactly zero hours shows only the n_minute plural (45 gives 45), and exactly
                // zero minutes shows only the n_hour plural (120 gives 2). Otherwise both interval
                // strings are joined with two spaces (95 gives 1 and 35). A total of 0 takes the
                // minutes branch with 0.
                if (hours == 0 || minutes == 0) {
                    if (hours == 0) {
                        driveTimeStop.setText(getResources().getQuantityString(R.plurals.n_minute, minutes, minutes));
                    } else {
                        driveTimeStop.setText(getResources().getQuantityString(R.plurals.n_hour, hours, hours));
                    }
                } else {
                    driveTimeStop.setText(MessageFormat.format(stopIntervalHour, hours) + "  " +
                            MessageFormat.format(stopIntervalMinute, minutes));
                }
            } else {
                driveTimeStop.setText(formattedEndTime);
            }
        } else {
            driveTimeStart.setText(formattedStartTime);
            driveTimeStop.setText(formattedEndTime);
        }
    }

    /**
     * Shared by both sides. Showing progress disables the field so it cannot change while a save
     * runs, and hideTimes hides that side's time view.
     */
    private void setLocationEditMode(boolean hideTimes,
                                     boolean showProgress,
                                     EditText locationName,
                                     TextView time,
                                     ProgressBar progress) {
        progress.setVisibility(showProgress ? VISIBLE : GONE);
        locationName.setEnabled(!showProgress);
        time.setVisibility(hideTimes ? GONE : VISIBLE);
    }

    private void setStartLocationEditMode(boolean hideTimes, boolean showProgress) {
        setLocationEditMode(hideTimes, showProgress, driveLocationStart, driveTimeStart, driveLocationStartProgress);
        // Hiding the times on one side also resets the other side with its time shown and the same
        // progress flag. That nested call passes hideTimes false, so the mutual recursion stops
        // after one hop.
        if (hideTimes) {
            setEndLocationEditMode(false, showProgress);
        }
    }

    private void setEndLocationEditMode(boolean hideTimes, boolean showProgress) {
        setLocationEditMode(hideTimes, showProgress, driveLocationStop, driveTimeStop, driveLocationStopProgress);
        if (hideTimes) {
            setStartLocationEditMode(false, showProgress);
        }
    }

    /**
     * Dispatches by side, for callers that know only the start flag.
     */
    private void setLocationEditMode(boolean start, boolean hideTimes, boolean showProgress) {
        if (start) {
            setStartLocationEditMode(hideTimes, showProgress);
        } else {
            setEndLocationEditMode(hideTimes, showProgress);
        }
    }

    /**
     * Delegates to the persister, which reports through the onCreateNewLocation callbacks. Neither
     * caller here uses the returned value.
     */
    private ApiClient.NamedLocation createNamedLocation(String locationNameText, double lat, double lon, boolean start) {
        return persister.createNamedLocation(getContext(), locationNameText, lat, lon, start);
    }

    @Override
    public void onSaveInProgress(boolean start) {
        // Shows this side's progress bar and disables its field while the save runs; times stay
        // visible.
        setLocationEditMode(start, false, true);
    }

    @Override
    public void onSaveLocationSuccess(boolean start) {
        // Ends the progress state and reads the name back from the drive, so the field shows what
        // the persister stored.
        setLocationEditMode(start, false, false);
        setLocationText(null, start);
    }

    @Override
    public void onCreateNewLocationSuccess(boolean start) {
        // Refreshes only the text from the drive; the edit mode is left as it is.
        setLocationText(null, start);
    }

    private RestApi.NamedLocation getLocation(boolean start) {
        return start ? UserManager.getInstance().getStartNamedLocation(drive) :
                UserManager.getInstance().getEndNamedLocation(drive);
    }

    @Override
    public void onSaveLocationFailure(boolean start) {
        setLocationEditMode(start, false, false);

        // The location and its name are captured before the dialog opens, so OK can put that name
        // back on both the location object and the field.
        final RestApi.NamedLocation namedLocation = getLocation(start);
        final String originalName = namedLocation.getName();

        if (locationNameChangeCallbacks.isNameChangeActive()) {
            locationNameChangeCallbacks.setNameChangeActive(true);
            // OK and cancel both clear the active flag; only OK restores the captured name.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.drive_error_location_title)
                    .setMessage(R.string.drive_error_location_save_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            locationNameChangeCallbacks.setNameChangeActive(false);
                            namedLocation.setName(originalName);
                            setLocationText(originalName, start);
                        }
                    })
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            locationNameChangeCallbacks.setNameChangeActive(false);
                        }
                    })
                    .show();
        }
    }


    @Override
    public void onCreateNewLocationFailure(boolean start) {
        setLocationEditMode(start, false, false);
        if (locationNameChangeCallbacks.isNameChangeActive()) {
            locationNameChangeCallbacks.setNameChangeActive(true);
            // Unlike a failed save, OK here re-reads the name from the drive instead of restoring
            // a captured one.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.drive_error_location_title)
                    .setMessage(R.string.drive_error_location_save_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            locationNameChangeCallbacks.setNameChangeActive(false);
                            setLocationText(null, start);
                        }
                    })
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            locationNameChangeCallbacks.setNameChangeActive(false);
                        }
                    })
                    .show();
        }
    }

    /**
     * Runs the edit cycle for both fields. Gaining focus snapshots the text, enters edit mode,
     * restores typing and may empty the field. Losing focus commits a changed name and makes the
     * field read-only again.
     */
    class NamedLocationFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Runs on every focus change, gained or lost, before either branch.
            locationNameChangeCallbacks.beginNameChange();
            EditText editText = (EditText) view;
            String locationNameText = editText.getText().toString().trim();

            timber.log.Timber.d("DriveLocationsView.namedLocation.onFocusChange %b start=%s", hasFocus, String.valueOf(editText == driveLocationStart));

            if (!hasFocus) {
                if (editText == driveLocationStart) {
                    // Compared with the snapshot taken on focus. Example: snapshot "Home" and a
                    // field left as "Home " trims to "Home", so nothing is committed.
                    if (!locationNameText.equals(driveLocationStartName)) {
                        onLocationNameCommitted(locationNameText, true);
                    }
                    setStartLocationEditMode(false, false);
                } else if (editText == driveLocationStop) {
                    if (!locationNameText.equals(driveLocationStopName)) {
                        onLocationNameCommitted(locationNameText, false);
                    }
                    setEndLocationEditMode(false, false);
                }
                // Puts back the pencils removed on focus. Dropping the key listener makes the
                // field read-only again.
                showEditPencil();
                editText.setKeyListener(null);
            } else {
                AnalyticsManager.getInstance().sendEvent(view.getContext(), "ClientUI-DriveCard-NamedLocation", null);
                boolean showHint = true;
                if (editText == driveLocationStart) {
                    driveLocationStartName = locationNameText;
                    setStartLocationEditMode(true, false);
                    // The field is emptied only when this side has no named location id. An
                    // unnamed address gives way to an empty field for typing, while an existing
                    // name stays in place for editing.
                    showHint = TextUtils.isEmpty(drive.getStartNamedLocationId());
                    editText.setKeyListener(startLocationKeyListener);
                } else if (editText == driveLocationStop) {
                    driveLocationStopName = locationNameText;
                    setEndLocationEditMode(true, false);
                    showHint = TextUtils.isEmpty(drive.getEndNamedLocationId());
                    editText.setKeyListener(endLocationKeyListener);
                }
                if (showHint) {
                    editText.setText("");
                }
                // Pencils are hidden while editing; showEditPencil restores them on blur.
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        /**
         * Compares the new name with the drive's current name, not the focus snapshot. An empty or
         * unchanged name restores the current name and leaves edit mode. A new name on a saved
         * named location opens the rename-or-create dialog. Otherwise, including when no named
         * location exists, a location is created at the drive's start or end coordinates.
         */
        private void onLocationNameCommitted(String newName, boolean start) {
            final String originalName;
            final RestApi.NamedLocation namedLocation;
            final GeoPoint geoPoint;

            if (start) {
                originalName = DriveListUpdater.getStartName(drive);
                namedLocation = UserManager.getInstance().getStartNamedLocation(drive);
                geoPoint = drive.getStartLoc();
            } else {
                originalName = DriveListUpdater.getEndName(drive);
                namedLocation = UserManager.getInstance().getEndNamedLocation(drive);
                geoPoint = drive.getEndLoc();
            }

            if (!TextUtils.isEmpty(newName) && !newName.equals(originalName)) {
                // Only an existing, already saved location counts as an update; a missing or
                // unsaved one goes straight to creation.
                final boolean isUpdate = namedLocation != null && namedLocation.isSaved();

                if (isUpdate) {
                    // The flag stays set until the dialog is cancelled or one of its buttons calls
                    // dismissDialog.
                    locationNameChangeCallbacks.setNameChangeActive(true);
                    NamedLocationAlertDialog locationAlertDialog =
                            new NamedLocationAlertDialog(getContext(), originalName, newName, start);
                    locationAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            locationNameChangeCallbacks.setNameChangeActive(false);
                        }
                    });
                    locationAlertDialog.show();
                } else {
                    createNamedLocation(newName, geoPoint.getLatitude(), geoPoint.getLongitude(), start);
                }
            } else {
                // Force location text back to the original name
                setLocationText(originalName, start);
                setLocationEditMode(start, false, false);
            }
        }
    }

    /**
     * Asks whether the typed name should rename the saved location or create a new one at the same
     * point. Each button clears the active flag, dismisses the dialog, and refocuses the field
     * when a screen reader is on.
     */
    class NamedLocationAlertDialog extends AlertDialog {

        @BindView(R.id.cancel_rename_location)
        Button cancel;
        @BindView(R.id.create_new_location)
        Button createNewLocation;
        @BindView(R.id.rename_location)
        Button renameLocation;

        private final boolean start;
        private final String newLocationName;
        private final String originalLocationName;

        NamedLocationAlertDialog(Context context, String originalLocationName, String newLocationName, boolean start) {
            super(context);
            this.start = start;
            this.newLocationName = newLocationName;
            this.originalLocationName = originalLocationName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.alertdialog_namedlocation);
            ButterKnife.bind(this);
            // A back press cancels the dialog, which runs only the cancel listener set in
            // onLocationNameCommitted, not onCancel below.
            setCancelable(true);

            // Button labels are set here in code, replacing any text from the layout.
            renameLocation.setText(R.string.drive_location_rename);
            createNewLocation.setText(R.string.drive_location_create);
            cancel.setText(R.string.cancel);
        }

        @OnClick(R.id.rename_location)
        public void onRenameLocation() {
            // Progress and the result come back through the onSaveInProgress and onSaveLocation
            // callbacks.
            persister.saveNamedLocation(getContext(), start, newLocationName);
            dismissDialog();
            restoreFocus();
        }

        @OnClick(R.id.create_new_location)
        public void onCreateNewLocation() {
            // Uses the coordinates of the side being edited, the same point the create path in
            // onLocationNameCommitted uses.
            GeoPoint geoPoint;
            if (start) {
                geoPoint = drive.getStartLoc();
            } else {
                geoPoint = drive.getEndLoc();
            }
            createNamedLocation(newLocationName, geoPoint.getLatitude(), geoPoint.getLongitude(),
                    start);
            dismissDialog();
            restoreFocus();
        }

        @OnClick(R.id.cancel_rename_location)
        public void onCancel() {
            // Puts back the name captured when the dialog was built, then leaves edit mode.
            setLocationText(originalLocationName, start);
            setLocationEditMode(start, false, false);
            dismissDialog();
            restoreFocus();
        }

        /**
         * requestFocus makes the focus listener run its gain-focus branch again, so the field
         * returns to edit mode.
         */
        private void restoreFocus() {
            if (accessibilityHelper.isScreenReaderActive()) {
                if (start) {
                    driveLocationStart.requestFocus();
                } else {
                    driveLocationStop.requestFocus();
                }
            }
        }

        private void dismissDialog() {
            // dismiss does not fire the OnCancelListener, so the flag has to be cleared here.
            locationNameChangeCallbacks.setNameChangeActive(false);
            dismiss();
        }
    }
}
