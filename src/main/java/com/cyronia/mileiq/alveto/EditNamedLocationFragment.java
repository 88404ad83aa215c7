/*
 * Screen for editing or deleting an existing named location passed in the fragment arguments. On
 * creation it fills the name and address fields from that location. Saving first asks the name
 * view model whether the name is taken and opens a rename dialog if so; otherwise saveEdits runs,
 * which geocodes when the chosen suggestion has a place id and sends the edit directly when it has
 * none. Deleting goes through a confirmation dialog that posts a delete event on the app event
 * bus, and a save event on the bus also triggers saveEdits; the fragment receives these only
 * between onStart and onStop.
 */
package com.cyronia.mileiq.alveto;

import com.cyronia.mileiq.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.NamedLocationUIModel;
import com.cyronia.mileiq.service.api.types.Resource;

import events.DeleteNamedLocationEvent;
import events.RetryLocationEvent;
import events.SaveNamedLocationEvent;

import com.squareup.otto.Subscribe; // was fg.h_2

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

import bolts.Task; // was o3.i_2

import app.purpose.AddressSuggestion;
import app.purpose.RatesSourceOption;

public class EditNamedLocationFragment extends NamedLocationEditBaseFragment {

    @BindString(R.string.edit_location_title)
    String actionBarTitleString;
    @BindView(R.id.delete_loc)
    View deleteLocationView;

    /**
     * The location being edited, read from the arguments. It is null when none was passed, and
     * then save and delete do nothing.
     */
    private NamedLocationUIModel namedLocation;
    /**
     * Holds the location's object id, not its name, and is what getCurrentLocationId reports. It
     * is empty when no location was passed.
     */
    private String originalName;

    /**
     * Follows the same pattern as adding a location: the geocode result is handled on the UI
     * thread whatever its outcome.
     */
    private void geocodeAndSave(final String newName,
                                final String placeId,
                                final int source,
                                final RatesSourceOption locationType) {
        addressViewModel.getGeocodedAddress(placeId).continueWith(
                x -> saveLocation(locationType, newName, source, x), Task.UI_THREAD_EXECUTOR
        );
    }

    private Void saveLocation(RatesSourceOption type,
                                final String name,
                                final int source, Task task) {

        // A missing result is treated like a failed lookup, so the cast below is never given null.
        if (task.isFaulted() || task.isCancelled() || task.getResult() == null) {
            showOutage();
            return null;
        }
        AddressSuggestion addr = (AddressSuggestion)task.getResult();
        // Pairs the original source with the geocoded address and applies both to namedLocation.
        // The update result goes to showUpdateResult.
        nameViewModel.editLocation(type, name,
                new Pair<>(source, addr), namedLocation)
                .observe(activity, this::showUpdateResult);

        return null;
    }

    /**
     * Passes the proposed name to the rename dialog under NAMED_LOCATION_KEY. The dialog is
     * created from its class name.
     */
    private void showRenameDialog(String namedLocationName) {
        Bundle bundle = new Bundle();
        bundle.putString("NAMED_LOCATION_KEY", namedLocationName);

        Utilities.showDialogFragment(getContext(),getFragmentManager(), NamedLocationRenameDialogFragment.class.getName(), bundle);
    }

    /**
     * Needs both a chosen address (the tag) and a loaded location. If either is missing, the save
     * is silently dropped.
     */
    private void saveEdits(String name) {
        if (addressEditText.getTag() == null) {
            return;
        }

        if (namedLocation == null) {
            return;
        }

        nameEditText.clearFocus();
        RatesSourceOption type = (RatesSourceOption)nameEditText.getTag();
        Pair<Integer, AddressSuggestion> addr =
                (Pair<Integer, AddressSuggestion>)addressEditText.getTag();
        String placeId = addr.second.getPlaceId();

        // A suggestion with a place id must be geocoded first. Without one, the stored pair is
        // sent as is, skipping the geocode step, and the result goes to showRenameResult.
        if (placeId != null) {
            geocodeAndSave(name, placeId, addr.first, type);
        } else {
            nameViewModel.editLocation(type, name,addr, namedLocation)
                    .observe(activity, this::showRenameResult);
        }
    }

    /**
     * Delete button visibility follows the base states: it is hidden with all states and with the
     * list, and shown on reset, empty and outage.
     */
    @Override
    protected void hideAllStates() {
        super.hideAllStates();
        deleteLocationView.setVisibility(View.GONE);
    }

    /**
     * Unlike the add screen, this hides the map view itself instead of an accuracy label.
     * onMapLoaded reverses it.
     */
    @Override
    protected void refreshViewState() {
        SettingsManager settingsManager = SettingsManager.getInstance();

        boolean isManageNamedLocationShowingMap = settingsManager.shouldShowMapManageAlveTo(activity);

        if (isManageNamedLocationShowingMap) {
            namedLocationMapLayout.setVisibility(View.GONE);
            namedLocationMapView.setVisibility(View.GONE);
            namedLocationRadiusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void resetResultViews() {
        super.resetResultViews();
        deleteLocationView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showList() {
        super.showList();
        deleteLocationView.setVisibility(View.GONE);
    }

    @Override
    protected void onMapLoaded() {
        SettingsManager settingsManager = SettingsManager.getInstance();

        boolean isManageNamedLocationShowingMap = settingsManager.shouldShowMapManageAlveTo(activity);

        if (isManageNamedLocationShowingMap) {
            namedLocationMapLayout.setVisibility(View.VISIBLE);
            namedLocationMapView.setVisibility(View.VISIBLE);
            namedLocationRadiusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        deleteLocationView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showOutage() {
        super.showOutage();
        deleteLocationView.setVisibility(View.VISIBLE);
    }

    /**
     * Posted by the delete confirmation dialog. If no location is loaded, the event is ignored.
     */
    @Subscribe
    public void deleteNamedLocation(DeleteNamedLocationEvent e) {
        if (namedLocation != null) {
            nameViewModel.deleteLocation(namedLocation)
                    .observe(activity, this::showDeleteResult);
        }
    }

    /**
     * The order matters: namedLocation must be read from the arguments before it is turned into an
     * address suggestion and before the name field is filled. Only a non-null suggestion is filled
     * in, with -1 passed as its source.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            namedLocation = bundle.getParcelable("NAMED_LOCATION_UI_MODEL");
        }
        originalName = namedLocation != null ? namedLocation.getObjectId() : "";
        AddressSuggestion namedLocationAddressSuggestion =
                nameViewModel.toSelection(namedLocation);

        if (namedLocationAddressSuggestion != null) {
            fillAddress(namedLocationAddressSuggestion, -1);
        }

        nameEditText.setText(namedLocation != null ? namedLocation.getName() : "");

        // Ends in the reset state, which also shows the delete button.
        resetResultViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_named_location, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The untrimmed name is checked first. If nameViewModel reports it taken for this location,
     * the rename dialog opens instead of saving.
     */
    @Override
    protected void onSaveNamedLocation() {
        if (nameEditText == null || nameEditText.getText() == null) {
            return;

        }
        if (addressEditText == null) {
            return;
        }

        String name = nameEditText.getText().toString();

        if (nameViewModel.isNameTaken(name, namedLocation)) {
            showRenameDialog(name);
        } else {
            saveEdits(name);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        UserManager.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        UserManager.getEventBus().unregister(this);
        super.onStop();
    }


    /**
     * A bus-triggered save. It trims the name and skips the name-taken check, going straight to
     * saveEdits.
     */
    @Subscribe
    public void saveNamedLocation(SaveNamedLocationEvent e) {
        if (nameEditText == null || nameEditText.getText() == null) {
            return;

        }
        String name = nameEditText.getText().toString().trim();

        saveEdits(name);
    }

    /**
     * The three result handlers differ only in the strings they give handleSaveResult; update and
     * rename use the same pair.
     */
    private void showDeleteResult(Resource result) {
        handleSaveResult(result, R.string.location_deleted,
                R.string.delete_location_failed);
    }

    private void showUpdateResult(Resource result) {
        handleSaveResult(result, R.string.location_saved,
                R.string.location_save_failed);
    }

    private void showRenameResult(Resource result) {
        handleSaveResult(result, R.string.location_saved,
                R.string.location_save_failed);
    }


    @Override
    protected String getTitleText() {
        return actionBarTitleString;
    }

    @Override
    protected int getSaveIconResId() {
        return R.drawable.save_icon;
    }

    /**
     * Lets the base class identify the location being edited. It is empty when no location was
     * loaded.
     */
    @Override
    protected String getCurrentLocationId() {
        return originalName;
    }

    @Override
    protected int getSourceType() {
        return 2;
    }

    /**
     * Only opens the confirmation dialog. Deletion waits for the DeleteNamedLocationEvent that the
     * dialog posts.
     */
    @OnClick(R.id.delete_loc)
    public void onDeleteNamedLocation() {
        Utilities.showDialogFragmentSimple(getContext(),getFragmentManager(), NamedLocationDeleteDialogFragment.class.getName());
    }

    @Subscribe
    public void onLocationFetchRetryEvent(RetryLocationEvent retryLocationEvent) {
        resetSearch();
    }
}
