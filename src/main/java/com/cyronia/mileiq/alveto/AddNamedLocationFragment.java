/*
 * Screen for adding a new named location. The user types a name and picks an address suggestion,
 * and saving turns that suggestion's place id into a geocoded address before passing the name,
 * type, source and address to the shared name view model. A save starts in onSaveNamedLocation,
 * which reads the type from the name field's tag and the source-and-suggestion pair from the
 * address field's tag. geocodeAndSave and saveLocation then run the save on the UI thread, and
 * handleSaveResult reports the outcome. The fragment listens on the app event bus only between
 * onStart and onStop, and in that window a retry event restarts the address search.
 */
package com.cyronia.mileiq.alveto;

import com.cyronia.mileiq.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;

import butterknife.BindString;
import butterknife.BindView;

import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.Resource;

import events.RetryLocationEvent;

import com.squareup.otto.Subscribe; // was fg.h_2

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

import bolts.Task; // was o3.i_2

import app.purpose.AddressSuggestion;
import app.purpose.RatesSourceOption;

public class AddNamedLocationFragment extends NamedLocationEditBaseFragment {

    @BindString(R.string.add_location_title)
    String actionBarTitleString;
    @BindView(R.id.tv_map_accurate_display)
    TextView mapAccuracyDisplay;


    /**
     * Geocoding runs asynchronously. continueWith with the UI-thread executor makes saveLocation
     * run on the main thread whether the lookup succeeds, fails or is cancelled, so it can touch
     * views and observe LiveData.
     */
    private void geocodeAndSave(final String placeId,
                                final String name,
                                final RatesSourceOption type,
                                final int source) {
        addressViewModel.getGeocodedAddress(placeId).continueWith(
                (x) -> saveLocation(type, name, source, x), Task.UI_THREAD_EXECUTOR
        );
    }

    /**
     * Continuation for the geocode task. It returns null only because a continuation must return a
     * value, and a faulted or cancelled lookup shows the outage state instead of saving.
     */
    private Void saveLocation(RatesSourceOption type,
                                final String name,
                                final int source, Task task) {

        if (task.isFaulted() || task.isCancelled()) {
            showOutage();
            return null;
        }
        final AddressSuggestion addr = (AddressSuggestion) task.getResult();
        // The LiveData from addLocation is observed with the activity as lifecycle owner, so the
        // result reaches showSaveResult only while the activity is started.
        nameViewModel.addLocation(type, name, new Pair<>(source, addr))
                .observe(activity, this::showSaveResult);

        return null;
    }

    /**
     * When the settings flag is on, this hides the map, its accuracy label and the radius view.
     * onMapLoaded shows them again once the map is ready, so they stay hidden until then.
     */
    @Override
    protected void refreshViewState() {
        SettingsManager settingsManager = SettingsManager.getInstance();

        boolean isManageNamedLocationShowingMap = settingsManager.shouldShowMapManageAlveTo(activity);

        if (isManageNamedLocationShowingMap) {
            namedLocationMapLayout.setVisibility(View.GONE);
            mapAccuracyDisplay.setVisibility(View.GONE);
            namedLocationRadiusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMapLoaded() {
        SettingsManager settingsManager = SettingsManager.getInstance();

        boolean isManageNamedLocationShowingMap = settingsManager.shouldShowMapManageAlveTo(activity);

        if (isManageNamedLocationShowingMap) {
            namedLocationMapLayout.setVisibility(View.VISIBLE);
            mapAccuracyDisplay.setVisibility(View.VISIBLE);
            namedLocationRadiusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Focuses the name field and opens the soft keyboard once the activity exists, so the user can
     * start typing right away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nameEditText.requestFocus();
        Utilities.showSoftInput(activity,nameEditText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_named_location, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Does nothing unless both fields exist and the address field carries a tag. That tag holds
     * the chosen (source, suggestion) pair that the cast below expects.
     */
    @Override
    protected void onSaveNamedLocation() {
        if (nameEditText == null || nameEditText.getText() == null) {
            return;

        }
        if (addressEditText == null || addressEditText.getTag() == null) {
            return;
        }

        nameEditText.clearFocus();
        RatesSourceOption type = (RatesSourceOption) nameEditText.getTag();
        // The name is trimmed, so "  Home " is saved as "Home".
        String name = nameEditText.getText().toString().trim();
        Pair<Integer, AddressSuggestion> addr =
                (Pair<Integer, AddressSuggestion>) addressEditText.getTag();
        String placeId = addr.second.getPlaceId();

        geocodeAndSave(placeId, name, type, addr.first);

    }

    /**
     * Registration is paired with the unregister in onStop, so the bus holds this fragment only
     * while it is started. The retry subscriber below receives events only in that window.
     */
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

    private void showSaveResult(Resource result) {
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
     * Always empty here, unlike the edit screen, which returns the stored location's id.
     */
    @Override
    protected String getCurrentLocationId() {
        return "";
    }

    @Override
    protected int getSourceType() {
        return 1;
    }

    @Subscribe
    public void onLocationFetchRetryEvent(RetryLocationEvent retryLocationEvent) {
        resetSearch();
    }
}
