/*
 * Shows the user's saved named locations as a list sorted by name, with an add card, and routes
 * taps to the add and edit screens. onCreateView binds the views, sets up the toolbar and then
 * subscribes to NamedLocationViewModel2's live data. Each emitted Resource goes to
 * populateViewsFromResource, which switches between an empty layout, the list, a progress
 * indicator and an error shown through the host activity. Navigation happens by posting
 * FragmentNavigationEvent on the shared event bus, not through fragment transactions made here.
 */
package com.cyronia.mileiq.alveto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.WebViewActivity;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.NamedLocationUIModel;
import com.cyronia.mileiq.service.api.types.Resource;

import java.util.Collections;
import java.util.List;

import app.analytics2.UserManager;

import app.locationsearch.LocationSearchViewModel;
import app.locationsearch.NamedLocationViewModel2;

import com.cyronia.mileiq.events.FragmentNavigationEvent;

import app.ui.list.AlveToAdapter;

import logging.Logger;

public class NamedLocationListFragment extends HostActivityFragment {

    @BindView(R.id.add_named_location_card_view)
    View addNamedLocationCardView;

    @BindView(R.id.user_location_list)
    RecyclerView locationListRecyclerView;

    @BindView(R.id.user_location_card_view)
    View userLocationCardView;

    @BindView(R.id.toolbar)
    Toolbar commonToolbar;

    private Unbinder unbinder;

    private NamedLocationViewModel2 viewModel;

    /**
     * The view model is scoped to the host activity, so other fragments of that activity get the
     * same instance; activity is set in onAttach, which runs before onCreateView calls this
     * method.
     */
    private void bindViewModel() {
        viewModel = new ViewModelProvider(activity).get(NamedLocationViewModel2.class);
        new ViewModelProvider(activity).get(LocationSearchViewModel.class);
        viewModel.stopObserving(this);
        // The fragment is the lifecycle owner, so emissions reach populateViewsFromResource only
        // while it is started.
        viewModel.getAlveTo().observe(this, this::populateViewsFromResource);
    }

    /**
     * A null resource changes nothing; any status other than 0 or 1 hides progress first and then
     * shows the retrieval error.
     */
    private void populateViewsFromResource(Resource<List<NamedLocationUIModel>> locationsResource) {
        int numSavedLocations = 0;

        if (locationsResource != null) {
            switch (locationsResource.status) {
                case 0: // loaded
                    Logger.d("NamedLocationListFragment:populateViewsFromResource");
                    numSavedLocations = (locationsResource.data != null) ? locationsResource.data.size() : 0;
                    viewModel.onSettingsCountChanged(numSavedLocations);
                    // With null or empty data, the add card's params become MATCH_PARENT in both
                    // directions so that it fills the screen, and the list card is hidden.
                    if (locationsResource.data == null || locationsResource.data.isEmpty()) {
                        addNamedLocationCardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        userLocationCardView.setVisibility(View.GONE);
                    } else {
                        // Collections.sort reorders the resource's own list, which the adapter and
                        // the click lambda both use, so a tapped position indexes the item that is
                        // shown. Example: [beta, Alpha] becomes [Alpha, beta], and tapping
                        // position 0 opens Alpha.
                        sortLocations(locationsResource.data);
                        locationListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // A new layout manager and adapter are installed on each emission.
                        locationListRecyclerView.setAdapter(new AlveToAdapter(locationsResource.data, (v, position) -> this.onLocationItemClick(locationsResource, v, position)));
                        locationListRecyclerView.setNestedScrollingEnabled(false);

                        addNamedLocationCardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        userLocationCardView.setVisibility(View.VISIBLE);
                    }
                    // Runs for both the empty and the filled layout.
                    activity.hideProgress();
                    break;
                case 1: // still loading
                    activity.showProgress(R.string.retrieving_locations, R.string.please_wait);
                    break;
                default:
                    activity.hideProgress();
                    activity.showError(R.string.unable_to_add_location, R.string.failed_to_retrieve_location);
                    break;
            }
        }
    }

    private void setupToolbar() {
        activity.setSupportActionBar(commonToolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Tracks the edit first, then passes the model as a Parcelable under NAMED_LOCATION_UI_MODEL
     * in the navigation event's arguments.
     */
    private void openEditLocation(NamedLocationUIModel locationUIModel) {
        viewModel.trackEditOpened();

        Bundle args = new Bundle();
        args.putParcelable("NAMED_LOCATION_UI_MODEL", locationUIModel);

        UserManager.getEventBus()
                .post(new FragmentNavigationEvent(EditNamedLocationFragment.class.getName(), args));
    }

    @OnClick(R.id.add_named_location_button_view)
    public void addNewLocation() {
        viewModel.trackAddOpened();
        UserManager.getEventBus().post(new FragmentNavigationEvent(AddNamedLocationFragment.class.getName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved_location_list, container, false);
        // setupToolbar uses commonToolbar, so binding has to happen first; the Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        setupToolbar();
        bindViewModel();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unbinder is null only if onCreateView never ran; unbinding sets the bound view fields
        // back to null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.more_info_text_view)
    public void onMoreInfoTextClicked() {
        if (Utilities.isActivityAlive(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", "https://support.example/hc/en-us/articles/360002947851");
            intent.putExtra("EXTRA_TITLE_RES_ID", R.string.screen_location_settings_title);
            intent.putExtra("EXTRA_ENABLE_JAVASCRIPT", true);
            intent.putExtra("EXTRA_JAVASCRIPT_CLOSE", true);
            activity.startActivity(intent);
        }
    }

    private void onLocationItemClick(Resource locationsResource, View v, int position) {
        openEditLocation(((List<NamedLocationUIModel>) locationsResource.data).get(position));
    }

    /**
     * The comparison ignores case, so Alpha and alpha compare equal and keep their existing order,
     * because Collections.sort is stable.
     */
    private static int compareByName(NamedLocationUIModel locationVM1, NamedLocationUIModel locationVM2) {
        return locationVM1.getName().compareToIgnoreCase(locationVM2.getName());
    }

    private void sortLocations(List<NamedLocationUIModel> namedLocationUIModels) {
        Collections.sort(namedLocationUIModels, NamedLocationListFragment::compareByName);
    }
}
