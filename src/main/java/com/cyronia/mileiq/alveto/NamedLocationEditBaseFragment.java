/*
 * Drives a screen for naming a location and picking its address, shared by subclasses that supply
 * the title, save icon, location id, source type, save action and view refresh. Name edits query
 * the name view model for a matching existing name and a suggestion list; address edits, after a
 * debounce delay, query the address view model, and results come back through observers tied to
 * each edit text's lifecycle. Both result kinds share one RecyclerView, and the list, empty and
 * outage layouts are toggled so that at most one shows. A picked suggestion is stored in its
 * field's tag, and save is enabled only while the name is non-blank and not taken and an address
 * is held in the address tag. bindViews has to run before any view field is used, as every view
 * field stays null until it binds them.
 */
package com.cyronia.mileiq.alveto;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.analytics2.SettingsManager;
import app.locationsearch.LocationSearchViewModel;
import app.locationsearch.NamedLocationViewModel2;
import app.purpose.AddressSearchResult;
import app.purpose.AddressSuggestion;
import app.purpose.RatesSourceOption;
import app.purpose.ui.DebouncingTextWatcher;
import app.ui.list.CategoryAdapter;
import app.ui.list.EntryAdapter;
import app.ui.list.EntryWithErrorAdapter;

import com.fullstory.FS;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.Resource;

import java.util.List;
import java.util.Objects;

import logging.Logger2;

import navigation.BackPressHandler;

/**
 * Base UI fragment.
 */
public abstract class NamedLocationEditBaseFragment extends HostActivityFragment implements BackPressHandler {
    private static final String TAG = NamedLocationEditBaseFragment.class.getName();

    @BindView(R.id.toolbar_edit_location)
    Toolbar commonToolbar;
    @BindView(R.id.action_bar_title)
    protected TextView actionBarTitle;

    @BindView(R.id.save)
    ImageView saveLocationButton;

    @BindView(R.id.address_edittext)
    CustomLifeCycleOwnerEditText addressEditText;
    @BindView(R.id.address_textview)
    TextView addressTextView;

    @BindView(R.id.contact_edittext)
    CustomLifeCycleOwnerEditText nameEditText;
    @BindView(R.id.contact_existing_name_warning)
    TextView nameExistingWarning;
    @BindView(R.id.suggestion_title)
    TextView suggestionsTextView;

    @BindView(R.id.named_location_list)
    RecyclerView namedLocationRecyclerView;
    @BindView(R.id.named_location_list_layout)
    ViewGroup namedLocationListLayout;
    @BindView(R.id.named_location_empty_layout)
    ViewGroup namedLocationEmptyLayout;
    @BindView(R.id.named_location_outage_layout)
    ViewGroup namedLocationOutageLayout;
    @BindView(R.id.named_location_map_view_container)
    ViewGroup namedLocationMapLayout;
    @BindView(R.id.named_location_map_view)
    ImageView namedLocationMapView;
    @BindView(R.id.named_location_radius)
    ImageView namedLocationRadiusView;

    @BindString(R.string.named_location_address_placeholder)
    String searchForLocationString;
    @BindString(R.string.named_location_name_placeholder)
    String nameThisLocationString;

    protected LocationSearchViewModel addressViewModel;
    protected NamedLocationViewModel2 nameViewModel;

    private Unbinder unbinder;
    /**
     * Set once the user edits the name, focuses the address field or picks a name; from then on
     * back press asks to discard instead of leaving. Nothing here resets it.
     */
    private boolean nameEdited = false;

    /**
     * True while the name check reports the typed name as already used; isFormValid then keeps
     * save disabled.
     */
    private boolean nameExists = false;


    /**
     * The observers and listeners are built once so the exact same instances can be removed and
     * re-added later; removing a newly created lambda would leave the old one attached.
     */
    private Observer<Resource<RatesSourceOption>> nameStatusLiveData;
    private Observer<Resource<List<RatesSourceOption>>> nameSuggestionsLiveData;
    private Observer<Resource<AddressSearchResult>> addressSuggestionsLiveData;
    private DebouncingTextWatcher addressTextWatcher;
    private View.OnFocusChangeListener addressFocusListener;
    private TextWatcher nameTextWatcher;
    private View.OnFocusChangeListener nameFocusListener;

    public NamedLocationEditBaseFragment() {
        super();
        nameStatusLiveData = resource -> onNameStatus(resource);
        nameSuggestionsLiveData = resource -> onNameSuggestions(resource);
        addressSuggestionsLiveData = resource -> onAddressSuggestions(resource);

        // The delay is read from settings when the fragment is constructed, so a changed setting
        // applies only to fragments created afterwards.
        addressTextWatcher = new DebouncingTextWatcher(SettingsManager.getInstance().getSearchDebounceDelay(),
                (CharSequence query) -> onAddressQueryChanged(query));

        addressFocusListener = (v, hasFocus) -> NamedLocationEditBaseFragment.this.onAddressFocusChanged(v, hasFocus);

        nameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The steps below touch views and view models, so nothing runs once the activity
                // is gone.
                if (!Utilities.isActivityAlive(activity)) return;

                markNameEdited();
                // Clearing the tag drops any previously picked name option, so the focus-loss
                // handler reports typed text without that option.
                nameEditText.setTag(null);
                searchName(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        nameFocusListener = (v, hasFocus) -> NamedLocationEditBaseFragment.this.onNameFocusChanged(v, hasFocus);
    }

    private void setupActionBar() {
        activity.setSupportActionBar(commonToolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // getTitleText is abstract, so each subclass decides the title.
        actionBarTitle.setText(getTitleText());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FS.Resources_setImageResource(saveLocationButton, getSaveIconResId());
        // Save starts disabled and is re-enabled only through isFormValid after a name or address
        // result.
        saveLocationButton.setEnabled(false);
        // Both view models are scoped to the activity, so they are shared with other fragments of
        // that activity and outlive this fragment's view.
        addressViewModel = new ViewModelProvider(activity).get(LocationSearchViewModel.class);
        nameViewModel = new ViewModelProvider(activity).get(NamedLocationViewModel2.class);
    }

    @OnClick(R.id.address_textview)
    public void onAddressTextClick() {
        if (!Utilities.isActivityAlive(activity))
            return;
        prepareAddressInput();
        addressEditText.requestFocus();
        Utilities.showSoftInput(activity, addressEditText);
        // Calling searchAddress directly skips the debounce, so suggestions for an empty query
        // appear as soon as the field opens.
        searchAddress("");
    }

    private void searchAddress(CharSequence queryText) {

        refreshViewState();

        // Null or empty input becomes "", so the view model always receives a string.
        final String query = TextUtils.isEmpty(queryText) ? "" : queryText.toString();
        final String name = nameEditText != null ? nameEditText.getText().toString() : "";
        // Clearing the tag drops the previously picked address, which makes isFormValid false
        // until a new suggestion is picked.
        addressEditText.setTag(null);
        // The edit text serves as the lifecycle owner, so delivery stops when that view's
        // lifecycle ends.
        addressViewModel.getAddressResult().observe(addressEditText, addressSuggestionsLiveData);
        addressViewModel.search(query, name);
    }

    private void searchName(CharSequence s) {
        // The list stays hidden until fresh suggestions arrive in onNameSuggestions.
        namedLocationRecyclerView.setVisibility(View.GONE);
        final String query = TextUtils.isEmpty(s) ? "" : s.toString();
        suggestionsTextView.setVisibility(View.GONE);
        nameExistingWarning.setVisibility(View.GONE);

        // Two lookups run per change: one checks the typed query against the current location id
        // and feeds the exists warning, the other loads the suggestion list, which does not take
        // the query.
        nameViewModel.getCannedItem(query, getCurrentLocationId()).observe(nameEditText, nameStatusLiveData);
        nameViewModel.getCannedItems(getCurrentLocationId())
                .observe(nameEditText, nameSuggestionsLiveData);

    }

    private void updateNameExistsWarning(RatesSourceOption existed) {
        // A null result, or a warning view already cleared by unbind, leaves both the warning and
        // the flag unchanged.
        if (Objects.isNull(existed) || Objects.isNull(nameExistingWarning)) return;
        // A selected option is read as a name that is already in use.
        if (existed.isSelected()) {
            nameExistingWarning.setVisibility(View.VISIBLE);
            nameExists = true;
        } else {
            nameExistingWarning.setVisibility(View.GONE);
            nameExists = false;
        }
    }

    /**
     * Example: a name of three spaces trims to empty, so save stays disabled even with an address
     * chosen; a non-blank name with a null address tag fails too.
     */
    private boolean isFormValid() {
        return null != nameEditText && null != addressEditText
                && !(TextUtils.isEmpty(nameEditText.getText().toString().trim()))
                && !(null == addressEditText.getTag())
                && !nameExists;
    }

    /**
     * Each subclass supplies the save; the binding class wires the save button to it.
     */
    @OnClick(R.id.save)
    protected abstract void onSaveNamedLocation();

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press and shows the discard dialog; returning false
        // lets normal back navigation run after the keyboard is hidden.
        if (nameEdited) {
            Utilities.showDialogFragmentSimple(getContext(), getFragmentManager(), NamedLocationDiscardDialogFragment.class.getName());
            return true;
        } else {
            Utilities.hideSoftInput(activity, activity.getCurrentFocus());
            return false;
        }
    }


    @Override
    public void onDestroyView() {
        // unbinder is null if bindViews never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getView() != null)
        {
            // Announcing the title tells screen reader users which screen is showing.
            getView().announceForAccessibility(getTitleText());
        }
    }

    @OnClick(R.id.retry)
    public void onRetrySuggestions() {
        if (null != addressEditText) {
            // Retry reruns the address search with whatever text is in the field.
            searchAddress(addressEditText.getText());
        }
    }

    protected void resetSearch() {
        // Reloads the stored address choice, then clears every result layout.
        addressViewModel.loadSelectedAddress();
        hideAllStates();
    }

    private void markNameEdited() {
        this.nameEdited = true;
    }

    protected abstract void refreshViewState();

    protected abstract String getTitleText();

    protected abstract int getSaveIconResId();

    protected abstract String getCurrentLocationId();

    protected abstract int getSourceType();

    protected abstract void onMapLoaded();


    /**
     * The single-result and multi-result adapters use separate handlers, but both end in
     * onAddressSelected.
     */
    private void onAddressItemClicked(View view, Object item, int position) {
        onAddressSelected((AddressSuggestion) item, position);
    }

    private void onSuggestionItemClicked(View view, Object item, int position) {
        onAddressSelected((AddressSuggestion) item, position);
    }

    private void onAddressSelected(AddressSuggestion addressSuggestion, int position) {
        // A null item, or a suggestion with neither a location nor a place id, changes nothing and
        // is not tracked.
        if (null == addressSuggestion) {
            return;
        }
        // A suggestion with both a location and a place id is applied and tracked once.
        if(addressSuggestion.getLocation() != null){
            applyAddress(addressSuggestion, position);
            nameViewModel.trackAddressClick(getSourceType(), addressSuggestion, position);
        }

        else if(addressSuggestion.getPlaceId() != null){
            applyAddress(addressSuggestion, position);
            nameViewModel.trackAddressClick(getSourceType(), addressSuggestion, position);
        }

    }

    private void onNameItemClicked(View view, Object item, int position) {
        applyNameLocation((RatesSourceOption) item);
    }

    /**
     * Fills the name field from a chosen option, updates the warning and save state, tracks the
     * change and moves on to the address field or closes the keyboard.
     */
    private void applyNameLocation(RatesSourceOption option) {
        if (!Utilities.isActivityAlive(this.activity)) {
            return;
        }
        if (null != option && null != nameEditText) {
            resetResultViews();
            markNameEdited();
            // The watcher and focus listener are detached while the text is set; otherwise
            // onTextChanged would clear the tag set next and start another name search.
            this.nameEditText.removeTextChangedListener(nameTextWatcher);
            this.nameEditText.setOnFocusChangeListener(null);
            this.nameEditText.setText(option.getLabel());
            // The tag holds the chosen option, which the focus-loss handler passes to the view
            // model.
            this.nameEditText.setTag(option);
            this.nameEditText.setSelection(this.nameEditText.getText().length());
            this.nameEditText.addTextChangedListener(nameTextWatcher);
            this.nameEditText.setOnFocusChangeListener(nameFocusListener);

            updateNameExistsWarning(option);
            saveLocationButton.setEnabled(isFormValid());
            nameViewModel.trackNameChange(getSourceType(), option, option.getLabel());

            // With no address yet, focus moves to the address field, whose focus handler starts an
            // address search; otherwise the keyboard is hidden.
            if (null != addressEditText && addressEditText.getText().length() == 0) {
                addressEditText.requestFocus();
            } else Utilities.hideSoftInput(activity, activity.getCurrentFocus());


        }
        // This runs even when option is null, so the list always closes.
        namedLocationRecyclerView.setVisibility(View.GONE);

    }

    private void onAddressSuggestions(Resource<AddressSearchResult> suggestion) {
        if (null == suggestion) {
            return;
        }

        // Any status other than 0 or 2 is only logged as loading and changes no view.
        switch (suggestion.status) {
            // success
            case 0:
                onSuggestionSuccess(suggestion);
                break;

            // failure
            case 2:
                onSuggestionError(suggestion);
                break;
            default:
                Logger2.debug("%s: Loading", TAG);
        }
    }

    private void onSuggestionError(Resource<AddressSearchResult> suggestion) {
        Logger2.error(TAG + ":Error" + suggestion.message);
        // A failed search shows the outage layout, whose retry button calls onRetrySuggestions.
        showOutage();
    }

    private void onSuggestionSuccess(Resource<AddressSearchResult> suggestion) {
        Logger2.debug("%s: Success", TAG);
        // Null data, a null list and an empty list all lead to the empty layout.
        if (null == suggestion.data || null == suggestion.data.getAddresses() || suggestion.data.getAddresses().isEmpty()) {
            Logger2.debug("%s: No Address List", TAG);
            showEmpty();
            return;
        }
        namedLocationRecyclerView.setVisibility(View.VISIBLE);
        EntryAdapter suggestedAddressAdapter = null;
        Logger2.debug(TAG + ":SuggestionAddress type:" + suggestion.data.getCount());

        // The count, not the list size, picks the adapter: exactly 1 uses the adapter with error
        // display and hides the heading, while any other count, such as 3, uses the plain adapter
        // with the heading shown.
        if (1 == suggestion.data.getCount()) {
            suggestionsTextView.setVisibility(View.GONE);
            suggestedAddressAdapter = new EntryWithErrorAdapter(suggestion.data.getAddresses(),
                    (view, item, position) -> onAddressItemClicked(view, item, position));
        } else {
            suggestedAddressAdapter = new EntryAdapter(suggestion.data.getAddresses(),
                    (view, item, position) -> onSuggestionItemClicked(view, item, position));
            suggestionsTextView.setVisibility(View.VISIBLE);
        }

        // A new layout manager and adapter replace whatever name or address list was showing.
        namedLocationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        namedLocationRecyclerView.setAdapter(suggestedAddressAdapter);
        showList();
    }

    /**
     * Each state method ends with refreshViewState so subclasses can update their own views after
     * the layouts change.
     */
    protected void showList() {
        namedLocationListLayout.setVisibility(View.VISIBLE);
        namedLocationEmptyLayout.setVisibility(View.GONE);
        namedLocationOutageLayout.setVisibility(View.GONE);
        refreshViewState();
    }

    protected void showEmpty() {
        namedLocationListLayout.setVisibility(View.GONE);
        namedLocationEmptyLayout.setVisibility(View.VISIBLE);
        namedLocationOutageLayout.setVisibility(View.GONE);
        refreshViewState();
    }

    protected void showOutage() {
        namedLocationListLayout.setVisibility(View.GONE);
        namedLocationEmptyLayout.setVisibility(View.GONE);
        namedLocationOutageLayout.setVisibility(View.VISIBLE);
        refreshViewState();
    }

    protected void hideAllStates(){
        namedLocationListLayout.setVisibility(View.GONE);
        namedLocationEmptyLayout.setVisibility(View.GONE);
        namedLocationOutageLayout.setVisibility(View.GONE);
        refreshViewState();
    }

    private void onNameStatus(Resource nameLiveData) {
        // 0 is the success status
        if (null == nameLiveData || nameLiveData.status != 0) {
            return;
        }
        // The status result updates nameExists, so save is recomputed after it.
        this.updateNameExistsWarning((RatesSourceOption) nameLiveData.data);
        showList();
        saveLocationButton.setEnabled(isFormValid());

    }

    private void onNameSuggestions(Resource nameSuggestions) {
        // 0 is the success status
        if (null == nameSuggestions || nameSuggestions.status != 0) {
            return;
        }
        // The cast takes the view model's data to be a list of RatesSourceOption.
        CategoryAdapter nameAdapter = new CategoryAdapter((List<RatesSourceOption>) nameSuggestions.data,
                NamedLocationEditBaseFragment.this::onNameItemClicked);

        namedLocationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        namedLocationRecyclerView.setAdapter(nameAdapter);
        namedLocationRecyclerView.setVisibility(View.VISIBLE);
    }

    private void onAddressQueryChanged(CharSequence query) {
        // Debounced queries can fire after the activity is gone; they are dropped then.
        if (Utilities.isActivityAlive(activity)) {
            // The full-address line is hidden once the user types a new query.
            addressTextView.setVisibility(View.GONE);
            searchAddress(query);
        }
    }

    private void removeAddressListeners() {
        addressEditText.setOnFocusChangeListener(null);
        addressEditText.removeTextChangedListener(addressTextWatcher);
    }

    private void addAddressListeners() {
        addressEditText.addTextChangedListener(addressTextWatcher);
        addressEditText.setOnFocusChangeListener(addressFocusListener);
    }

    private void prepareAddressInput() {
        addressTextView.setVisibility(View.GONE);
        addressEditText.getText().clear();
        addressEditText.setVisibility(View.VISIBLE);
    }

    /**
     * On focus it clears result layouts, marks the form edited, empties the field and searches; on
     * focus loss only the hint is reset.
     */
    private void onAddressFocusChanged(View view, boolean hasFocus) {
        if (null == addressEditText) {
            return;
        }
        if (hasFocus) {
            hideAllStates();
            markNameEdited();
            prepareAddressInput();
            // prepareAddressInput has just cleared the text, so this searches with an empty query.
            searchAddress(addressEditText.getText());
            // Removing before adding keeps exactly one copy of the watcher attached, however often
            // focus returns.
            addressEditText.removeTextChangedListener(addressTextWatcher);
            addressEditText.addTextChangedListener(addressTextWatcher);
        } else
            addressEditText.setHint(searchForLocationString);
    }

    private void removeNameListeners() {
        nameEditText.setOnFocusChangeListener(null);
        nameEditText.removeTextChangedListener(nameTextWatcher);
    }

    private void addNameListeners() {
        nameEditText.addTextChangedListener(nameTextWatcher);
        nameEditText.setOnFocusChangeListener(nameFocusListener);
    }

    private void onNameFocusChanged(View v, boolean hasFocus) {
        if (null == nameEditText) {
            return;
        }
        if (hasFocus) {
            hideAllStates();
            // The caret moves to the end and the current text is searched, so suggestions show on
            // focus.
            nameEditText.setSelection(nameEditText.getText().length());
            searchName(nameEditText.getText());
            nameEditText.removeTextChangedListener(nameTextWatcher);
            nameEditText.addTextChangedListener(nameTextWatcher);

        } else {
            // The view model gets the final text and the picked option, or null if the user typed
            // after picking, since the watcher clears the tag.
            nameViewModel.onNameChanged(getSourceType(), nameEditText.getText(), (RatesSourceOption) nameEditText.getTag());
            nameEditText.setHint(nameThisLocationString);
        }
    }


    private void applyAddress(AddressSuggestion address, int position) {
        if (null == addressEditText || null == addressEditText.getText()) {
            return;
        }
        if (null == nameEditText) {
            return;
        }
        // Listeners are detached first so the focus moves and text set below do not start new
        // searches or clear the tags.
        removeNameListeners();
        removeAddressListeners();

        // With the focus listener detached, moving focus does not run onAddressFocusChanged, which
        // would empty the field again.
        addressEditText.clearFocus();
        addressEditText.requestFocus();

        fillAddress(address, position);

        addressEditText.setSelection(addressEditText.getText().length());
        addNameListeners();
        addAddressListeners();
        // Save is recomputed now that the tag holds the chosen address.
        saveLocationButton.setEnabled(isFormValid());
        namedLocationRecyclerView.setVisibility(View.GONE);
        Utilities.hideSoftInput(activity, activity.getCurrentFocus());
    }

    protected void fillAddress(AddressSuggestion address, int position) {
        // A named place shows its name in the field and its full address on the line below when it
        // has one; an unnamed place shows only its full address in the field.
        if (!TextUtils.isEmpty(address.getName())) {
            addressEditText.setText(address.getName());
            if (!TextUtils.isEmpty(address.getFullAddress())) {
                addressTextView.setText(address.getFullAddress());
                addressTextView.setVisibility(View.VISIBLE);
            } else
                addressTextView.setVisibility(View.GONE);

        } else {
            addressEditText.setText(address.getFullAddress());
            addressTextView.setVisibility(View.GONE);
        }
        // The tag holds the selected position and the address
        addressEditText.setTag(Pair.create(position, address));
        // resetResultViews reads the tag to show the map, so the tag must be set first.
        resetResultViews();
        suggestionsTextView.setVisibility(View.GONE);
    }

    protected void resetResultViews() {
        if (!Utilities.isActivityAlive(activity)) return;
        if (null != addressEditText && null != addressEditText.getTag()) {
            // The tag is taken to be the Pair set in fillAddress, whose second element is the
            // address.
            showMap((AddressSuggestion) ((Pair) addressEditText.getTag()).second);
        }
        namedLocationListLayout.setVisibility(View.GONE);
        namedLocationEmptyLayout.setVisibility(View.GONE);
        namedLocationOutageLayout.setVisibility(View.GONE);

    }

    private void loadMapView(AddressSuggestion addressEntry) {
        // The map image is sized to the view's current pixel width and height, which are known
        // only after layout; that is why showMap defers this call.
        String url = Utilities.formatMapLabelInPixels(activity, addressEntry.getLocation().getLatitude(), addressEntry.getLocation().getLongitude(),
                namedLocationMapView.getWidth(), namedLocationMapView.getHeight());
        com.squareup.picasso.Picasso.get()
                .load(url).into(namedLocationMapView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                // Picasso callbacks can arrive after the screen is gone, so they check the
                // activity first.
                if (!Utilities.isActivityAlive(activity))
                    return;

                NamedLocationEditBaseFragment.this.onMapLoaded();
                Logger2.debug("%s: initialiseMapView:Map view load success", TAG);
            }

            @Override
            public void onError(Exception e) {
                if (Utilities.isActivityAlive(activity)) {
                    refreshViewState();
                }
                Logger2.error("%s:  Error while loading named location map view", TAG);
            }
        });

    }

    protected void showMap(AddressSuggestion addressEntry) {
        // An address without a geo point shows no map and leaves the result layouts as they are.
        if (!addressViewModel.hasGeoPoint(addressEntry)) {
            return;
        }
        hideAllStates();

        final ViewTreeObserver namedLocationMapViewObserver = namedLocationMapView.getViewTreeObserver();
        if (namedLocationMapViewObserver != null) {
            // The map image needs the view's measured size, so load it after layout
            namedLocationMapViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!Utilities.isActivityAlive(activity)) return;
                    if (null == namedLocationMapView) return;

                    // The listener removes itself after its first call, so the map loads once per
                    // showMap call.
                    loadMapView(addressEntry);

                    if (null != namedLocationMapView.getViewTreeObserver()) {
                        namedLocationMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                }
            });
            namedLocationMapLayout.setVisibility(View.VISIBLE);
            namedLocationMapView.setVisibility(View.VISIBLE);

        }

    }

    protected void bindViews(View view) {
        // The unbinder is kept for onDestroyView. Only focus listeners are attached here; text
        // watchers are added later on focus or after a pick.
        unbinder = ButterKnife.bind(this, view);
        addressEditText.setOnFocusChangeListener(addressFocusListener);
        nameEditText.setOnFocusChangeListener(nameFocusListener);
        setupActionBar();
    }

    protected void handleSaveResult(Resource saveResult, int errMsgId, int progMsgId) {
        // Any other status counts as in progress and shows the wait dialog with progMsgId until a
        // later result hides it.
        switch (saveResult.status) {
            // success
            case 0:
                activity.hideProgress();
                Utilities.popBackStackIfAny(getFragmentManager());
                break;

            // failure
            case 2:
                activity.hideProgress();
                activity.showErrorDialog(R.string.error, errMsgId);
                break;

            default:
                activity.showProgress(R.string.please_wait, progMsgId);
        }
    }

}
