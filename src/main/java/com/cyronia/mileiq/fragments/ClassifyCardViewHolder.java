/*
 * Fills the older list's full drive card on top of DriveCardViewHolder. bind sets the base texts,
 * then the units title, the value and the chosen page. It also stores the drive and currency
 * format that applyState and both refresh methods redraw from, so bind must come first. The
 * business, personal, start and end background fields are only other names for the base class's
 * two feedback views. Maps load through Picasso into the two map views, and onDetached cancels
 * those loads; the plain join-page card, recognised by its missing pager, gets none of the page
 * setup.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.CheckableImageButton;
import com.cyronia.mileiq.components.CurrencyEditText;
import com.cyronia.mileiq.components.StaticViewPager;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.maps.MapUrlHelper;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.managers.DriveListUpdater;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

/**
 * The drive card of the older drive list (list_item_drive_card): besides the day, places,
 * distance and value it has four pages, picked by the tabs above them (0 main with the start and
 * end maps, 1 notes, 2 vehicles, 3 expenses: parking and tolls), a delete button, and the swipe
 * state the list's touch helper keeps on it. The join page shows the plain card
 * (list_item_classify_card), which has none of the pages.
 */
public class ClassifyCardViewHolder extends DriveCardViewHolder {
    private final DriveCardCallbacks cardCallbacks;
    private final DriveActionListener actionListener;

    public final StaticViewPager pager;
    public final CheckableImageButton mainTab;
    public final CheckableImageButton notesTab;
    public final CheckableImageButton vehiclesTab;
    public final CheckableImageButton expensesTab;
    public final View deleteButton;
    public final ImageView leftMap;
    public final ImageView rightMap;
    public final EditText notesEdit;
    public final ViewGroup vehicleContainer;
    // The feedback beside the card is its swipe background on that side: business on the left
    // (start), personal on the right (end).
    public final ViewGroup businessBackground;
    public final ViewGroup personalBackground;
    public final ViewGroup swipeBackgroundStart;
    public final ViewGroup swipeBackgroundEnd;
    public final TextView businessLabel;
    public final TextView personalLabel;
    /**
     * Not set by the constructor; applyState writes the drive's fees into both editors, so they
     * must be assigned before it runs.
     */
    public CurrencyEditText parkingEditor;
    public CurrencyEditText tollsEditor;

    /**
     * Tab buttons in page order, so the index of a tab is the pager page it selects.
     */
    private final CheckableImageButton[] tabs;
    /**
     * Set by bind and reused by refresh(), which needs bind to have run.
     */
    private NumberFormat currencyFormat;

    public ClassifyCardViewHolder(View itemView, DriveCardCallbacks cardCallbacks, DriveActionListener actionListener) {
        super(itemView);
        this.cardCallbacks = cardCallbacks;
        this.actionListener = actionListener;
        pager = itemView.findViewById(R.id.drive_card_container);
        mainTab = itemView.findViewById(R.id.drive_tab_location);
        notesTab = itemView.findViewById(R.id.drive_tab_details);
        vehiclesTab = itemView.findViewById(R.id.drive_tab_vehicle);
        expensesTab = itemView.findViewById(R.id.drive_tab_expenses);
        tabs = new CheckableImageButton[] { mainTab, notesTab, vehiclesTab, expensesTab };
        deleteButton = itemView.findViewById(R.id.drive_delete);
        leftMap = itemView.findViewById(R.id.drive_card_map_start);
        rightMap = itemView.findViewById(R.id.drive_card_map_end);
        notesEdit = itemView.findViewById(R.id.drive_details_notes);
        vehicleContainer = itemView.findViewById(R.id.drive_card_tab_vehicle_container);
        // Both background pairs and the base feedback fields name the same two views, so hiding or
        // fading one name changes the other.
        businessBackground = leftFeedbackView;
        personalBackground = rightFeedbackView;
        swipeBackgroundStart = leftFeedbackView;
        swipeBackgroundEnd = rightFeedbackView;
        businessLabel = businessText;
        personalLabel = personalText;
        // The plain card of the join page has no pages.
        if (pager != null) {
            pager.initialize();
            // The list's notes focus listener finds the card through the field's tag.
            notesEdit.setTag(this);
            // Each card animates its own swipe colours, so it gets its own copy of the shapes.
            leftFeedbackView.getBackground().mutate();
            rightFeedbackView.getBackground().mutate();
        }
    }

    /**
     * The top of a card sized to a list of the given height less the vertical margin (dp), when
     * the card stands in the middle of it.
     */
    public static int getCardTop(FragmentActivity activity, int listViewHeight, int verticalMargin) {
        // The list height cancels out: the top is half the rounded margin in pixels. Example: a 32
        // dp margin at density 2.0 gives a 64 px gap, so the top is 32 whatever the list height.
        float density = activity.getResources().getDisplayMetrics().density;
        int cardHeight = listViewHeight - Math.round(verticalMargin * density);
        return (listViewHeight - cardHeight) / 2;
    }

    /**
     * Shows the drive on the full card: its distance in the given units ("km" or "mi"), its
     * value, and the page last picked for it.
     */
    public void bind(Context context, IDriveMutable drive, NumberFormat currencyFormat, NumberFormat distanceFormat,
                     int selectedPage, String units) {
        // Stored before anything else so refresh() can later redraw the value with the same
        // format.
        this.currencyFormat = currencyFormat;
        // The base bind takes the distance format before the currency format, the reverse of this
        // method; the selected page goes in as its index, and the value is never blanked as over
        // quota. After it, any units text but "km" gives the miles title.
        bind(context, drive, distanceFormat, currencyFormat, selectedPage, false);
        ((TextView) itemView.findViewById(R.id.drive_miles_title))
                .setText("km".equals(units) ? R.string.drive_card_km : R.string.drive_card_miles);
        // Overwrites the value the base bind just wrote with DriveListUpdater's value for an
        // unclassified drive.
        setCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified, currencyFormat);
        // Turns the pager to the page remembered for this drive and marks its tab.
        setPurpose(selectedPage);
    }

    /**
     * Shows the value the drive has in the category; an unclassified drive shows its business
     * value (the only one that counts its parking and tolls).
     */
    public void setCategory(ApiClient.DriveCategory category, NumberFormat format) {
        // Personal maps to value type 1; business, unclassified and any other category map to 2.
        // Reads the drive field, so bind must have set it.
        int valueType = category == ApiClient.DriveCategory.MMDriveCategoryPersonal ? 1 : 2;
        ((TextView) itemView.findViewById(R.id.drive_value)).setText(format.format(DriveListUpdater.getDriveValue(drive, valueType)));
    }

    /** Shows the page (0 main, 1 notes, 2 vehicles, 3 expenses) and checks its tab alone. */
    public void setPurpose(int page) {
        // A page outside 0 to 3 leaves every tab unchecked, since no index matches it.
        pager.setCurrentItem(page);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == page);
        }
    }

    /** The value title says whether the value counts tolls. */
    public void setHasTolls(boolean hasTolls) {
        ((TextView) itemView.findViewById(R.id.drive_value_title))
                .setText(hasTolls ? R.string.drive_card_value_title_incl_toll : R.string.drive_card_potential);
    }

    /** The expenses tab is marked once the drive has parking or tolls. */
    public void updateDetails() {
        // Either fee alone is enough for the verified icon.
        expensesTab.setImageResource(drive.hasTollFees() || drive.hasParkingFees()
                ? R.drawable.dfcard_tab_expenses_verified : R.drawable.dfcard_tab_expenses);
    }

    /** The vehicles tab is marked once the drive has a vehicle. */
    public void refreshVehicle() {
        // A null or empty vehicle id keeps the plain icon; any id gives the verified one.
        vehiclesTab.setImageResource(TextUtils.isEmpty(drive.getVehicleObjectId())
                ? R.drawable.ic_drivecard_vehicles_selector : R.drawable.ic_drivecard_vehicles_verified_selector);
    }

    /**
     * Puts the card back at rest with the drive's stored details: the feedback beside it hidden
     * (placed again on the next swipe) and showing the classify labels, the notes and fees in
     * their fields, and the tabs marked.
     */
    public void applyState() {
        // INVISIBLE keeps the feedback views' space in the layout, while the secondary views are
        // taken out of it with GONE.
        leftFeedbackView.setVisibility(View.INVISIBLE);
        rightFeedbackView.setVisibility(View.INVISIBLE);
        leftSecondaryFeedbackView.setVisibility(View.GONE);
        rightSecondaryFeedbackView.setVisibility(View.GONE);
        // Full opacity is restored, whatever alpha the views were left at, so the next swipe
        // starts from a visible view.
        leftFeedbackView.setAlpha(1.0f);
        rightFeedbackView.setAlpha(1.0f);
        // Icons and labels go back to the classify pair, replacing any others set on these views.
        businessIcon.setImageResource(R.drawable.ic_drivecard_classify_business);
        businessLabel.setText(R.string.drives_feedback_business);
        personalIcon.setImageResource(R.drawable.ic_drivecard_classify_personal);
        personalLabel.setText(R.string.drives_feedback_personal);

        notesEdit.setText(drive.getNotes());
        // A missing fee shows as 0.0 rather than whatever the getter returns.
        parkingEditor.setValue(drive.hasParkingFees() ? drive.getParkingFees() : 0.0);
        tollsEditor.setValue(drive.hasTollFees() ? drive.getTollFees() : 0.0);
        setHasTolls(drive.hasTollFees());
        updateDetails();
        refreshVehicle();
    }

    /** Shows the drive's value, tolls and tab marks again (what may have changed meanwhile). */
    public void refresh() {
        // Uses the format stored by bind; the value is recomputed as for an unclassified drive.
        setCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified, currencyFormat);
        setHasTolls(drive.hasTollFees());
        updateDetails();
        refreshVehicle();
    }

    /**
     * Loads the start and end maps, sized to their views; a map whose view has not been measured
     * yet is left for the next refresh.
     */
    public void refresh(FragmentActivity activity) {
        // Start and end locations go to the left and right map views respectively.
        loadMap(activity, leftMap, drive.getStartLoc());
        loadMap(activity, rightMap, drive.getEndLoc());
    }

    private void loadMap(Context context, ImageView mapView, GeoPoint location) {
        String url = Utilities.formatMapLabelInPixels(context, location.getLatitude(), location.getLongitude(),
                mapView.getWidth(), mapView.getHeight());
        // With no url the view keeps whatever it showed before.
        if (url != null) {
            Picasso.get().load(MapUrlHelper.toUri(url)).into(mapView);
        }
    }

    /** The card has left the window: its map loads are dropped. */
    public void onDetached() {
        // Cancels by target view, so both pending map loads stop whatever drive they were for.
        Picasso.get().cancelRequest(leftMap);
        Picasso.get().cancelRequest(rightMap);
    }
}
