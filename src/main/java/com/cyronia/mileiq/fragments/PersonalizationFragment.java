/*
 * Shows a personalization settings list and keeps its rows in step with the account and app
 * settings. buildItems appends header, separator, detail and switch rows and records each
 * actionable row's list position in an index field. onStart, the Otto bus handlers and the switch
 * listeners use those positions to update rows or save settings through ManagerRegistry and
 * ConfigManager. handleItemClick uses the same positions to open other screens, and
 * onActivityResult refreshes the user for three of them. The host activity must implement
 * Callbacks, and the fragment registers on the bus only between onStart and onStop.
 */
package com.cyronia.mileiq.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.CalendarActivity;
import com.cyronia.mileiq.activities.CustomPurposesLauncher;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.activities.MileageRatesActivity;
import com.cyronia.mileiq.activities.PauseActivity;
import com.cyronia.mileiq.activities.VehiclesActivity;
import com.cyronia.mileiq.activities.WebViewActivity;
import com.cyronia.mileiq.activities.WorkHoursActivity;
import com.cyronia.mileiq.events.UnitsChangedEvent;
import com.cyronia.mileiq.events.VehiclesUpdatedEvent;
import com.cyronia.mileiq.events.WorkHoursUpdatedEvent;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.events.TrackingChangedEvent;
import com.cyronia.mileiq.service.events.UserUpdatedEvent;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.VehicleManager;
import com.cyronia.mileiq.workhours.WorkHoursManager;
import com.braze.models.outgoing.BrazeProperties;
import app.listitem.ListItem; // was model.ListItem
import app.ui.list.ItemListAdapter2; // was adapter.ItemListAdapter2
import core.Analytics; // was managers.AnalyticsSourceHelper
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PersonalizationFragment extends Fragment {
    // region Members

    private static Callbacks NO_OP_CALLBACKS = new Callbacks() {
        @Override
        public void refresh() {
        }
    };

    // ConfigManager.getPowerAwareMode: 1 while power-aware detection is on (the user may opt
    // out), 0 while it is off (the user may opt in).
    private static final int MIQSettingsPowerAwareModeOptIn = 0;
    /**
     * Both values lead buildItems to add the power-aware switch row; any other mode adds no row.
     */
    private static final int MIQSettingsPowerAwareModeOptOut = 1;

    /**
     * Each index field holds the adapter position returned by addItem for its row; the same value
     * serves for adapter.getItem lookups and for matching clicks in handleItemClick.
     */
    private int drivingDetectionIndex;
    private int workHoursIndex;
    private int vehiclesIndex;
    private int unitsIndex;
    private int mileageRatesIndex;
    private int powerAwareIndex;
    private int commonRoutesIndex;
    private int calendarIndex;

    private int customPurposesIndex;
    /**
     * Built over the list from buildItems, so adapter positions equal the recorded indices.
     */
    private ItemListAdapter2 adapter;
    private ListView listView;
    /**
     * Points at the attached activity between onAttach and onDetach and at NO_OP_CALLBACKS
     * otherwise, so onResume can always call refresh.
     */
    private Callbacks callbacks = NO_OP_CALLBACKS;

    // endregion

    // region Helper Methods

    private int addItem(ArrayList<ListItem> items, ListItem item) {
        // Returns the new item's position: on an empty list the first call returns 0, the next
        // returns 1.
        items.add(item);
        return items.size() - 1;
    }

    /**
     * Row order decides every index. For example, the first header is at 0, vehicles at 1, custom
     * purposes at 2, and calendar at 3 only when the calendar is enabled; otherwise the separator
     * takes 3.
     */
    private ArrayList<ListItem> buildItems() {
        ArrayList<ListItem> items = new ArrayList<>();

        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_HEADER, getString(R.string.customization)));

        vehiclesIndex = addItem(items, new ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.title_activity_vehicles)));

        customPurposesIndex = addItem(items, new ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.title_activity_custom_purposes)));

        // The same isCalendarEnabled check guards the calendar lookup in onStart.
        if (ConfigManager.getInstance().isCalendarEnabled(getContext())) {
            calendarIndex = addItem(items, new ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.account_calendar)));
        }

        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_SEPARATOR_LINE));

        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_HEADER, getString(R.string.title_auto_classification)));
        workHoursIndex = addItem(items, new ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.title_activity_work_hours)));
        // The common routes row starts without a title; onStart sets its title and checked state.
        if (ConfigManager.getInstance().isCommonRoutesEnabled()) {
            final ListItem commonRoutesItem = new ListItem(ListItem.ItemType.TYPE_TITLE_TEXT_SWITCH);
            commonRoutesIndex = addItem(items, commonRoutesItem);
            commonRoutesItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ManagerRegistry registry = ManagerRegistry.getInstance();
                    // The switch shows "on" for enabled routes, so the stored opt-out flag is its
                    // inverse.
                    registry.setCommonRoutesOptOut(!b);
                    // Updates the visible title right away, without waiting for the next onStart.
                    setSwitchStatus(commonRoutesItem, b);
                    // Saves only when ManagerRegistry reports unsaved changes after the setter.
                    if (registry.hasUnsavedChanges()) {
                        registry.saveUser(PersonalizationFragment.this.getActivity());
                    }
                }
            });
        }

        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_SEPARATOR_LINE));

        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_HEADER, getString(R.string.units)));
        mileageRatesIndex = addItem(items, new ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.account_rates)));
        final ListItem unitsItem = new ListItem(ListItem.ItemType.TYPE_TITLE_TEXT_SWITCH, getString(R.string.account_units));
        unitsIndex = addItem(items, unitsItem);
        unitsItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ManagerRegistry registry = ManagerRegistry.getInstance();
                    registry.setUseMetric(b);
                    if (registry.hasUnsavedChanges()) {
                        registry.saveUser(PersonalizationFragment.this.getActivity());
                    }
                    // Posted after the save call so other bus subscribers can redraw with the new
                    // units.
                    MainActivity.getBus().post(new UnitsChangedEvent());
                }
        });
        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_SEPARATOR_LINE));

        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_HEADER, getString(R.string.location_services)));
        drivingDetectionIndex = addItem(items, new ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.account_drive_detection)));
        // Cases 0 and 1 share the same body, so the row appears whichever way the mode currently
        // points.
        switch (ConfigManager.getInstance().getPowerAwareMode()) {
            case MIQSettingsPowerAwareModeOptIn:
            case MIQSettingsPowerAwareModeOptOut:
                final ListItem powerAwareItem = new ListItem(ListItem.ItemType.TYPE_TITLE_TEXT_SWITCH, getString(R.string.account_power_aware));
                powerAwareIndex = addItem(items, powerAwareItem);
                powerAwareItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Writes straight to ConfigManager; unlike the other switches, it makes no
                        // user save.
                        ConfigManager.getInstance().setPowerAwareEnabled(b);
                    }
                });
                break;
        }
        addItem(items, new ListItem(ListItem.ItemType.TYPE_GRAY_SEPARATOR_LINE));
        return items;
    }

    // endregion

    // region Overrides

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debug("PersonalizationFragment.onCreateView");
        // Wrapping the activity in the dark toolbar style and cloning the inflater makes every
        // inflated view use that theme.
        Context context = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Compat_Toolbar_Dark);
        inflater =  inflater.cloneInContext(context);
        View view = inflater.inflate(R.layout.fragment_personalization, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.fragment_personalization_toolbar);
        toolbar.setTitle(R.string.title_activity_personalization);

        // The cast requires the host to be an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        // Must run before the adapter is created, because it fills the index fields that later
        // lookups use.
        ArrayList<ListItem> items = buildItems();

        listView = (ListView) view.findViewById(android.R.id.list);
        adapter = new ItemListAdapter2(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                handleItemClick(position);
            }
        });
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast on attach if the host doesn't implement Callbacks.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        AppLogger.debug("PersonalizationFragment.onDetach");
        // Drops the activity reference so a later refresh call does nothing.
        callbacks = NO_OP_CALLBACKS;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairs with the unregister in onStop.
        MainActivity.getBus().register(this);
        // When no user is logged in, the rows keep the bare titles set in buildItems.
        if (ManagerRegistry.isLoggedIn(getActivity())) {
            ManagerRegistry.getInstance().refreshUser(getActivity());

            // detailFor gives the vehicle count, or the "none" label when it is zero.
            adapter.getItem(vehiclesIndex).setDetails(detailFor(vehiclesIndex));

            if (ConfigManager.getInstance().isCalendarEnabled(getContext())) {
                ListItem cal = adapter.getItem(calendarIndex);
            }
            adapter.getItem(workHoursIndex).setDetails(detailFor(workHoursIndex));
            // Sets the units switch from isCommonRoutesOn, which returns
            // ManagerRegistry.isUsingMetric().
            adapter.getItem(unitsIndex).setChecked(isCommonRoutesOn());
            if (ConfigManager.getInstance().isCommonRoutesEnabled()) {
                ListItem commonRoutesItem = adapter.getItem(commonRoutesIndex);
                // The switch and its title both show the inverse of the stored opt-out flag.
                boolean isEnabled = !ManagerRegistry.getInstance().isCommonRoutesOptedOut();
                commonRoutesItem.setChecked(isEnabled);
                commonRoutesItem.setTitle(frequentDrivesText(isEnabled));
            }

            // The country is formatted into the mileage_rates_country string.
            adapter.getItem(mileageRatesIndex).setDetails(getString(R.string.mileage_rates_country, ManagerRegistry.getInstance().getMileageRatesCountry(getContext())));
            ListItem driverDetectionItem = adapter.getItem(drivingDetectionIndex);
            if (Account.isTrackingActive(getActivity())) {
                driverDetectionItem.setDetails(getResources().getString(R.string.active));
            } else {
                driverDetectionItem.setDetails(getResources().getString(R.string.inactive));
            }
            adapter.getItem(powerAwareIndex).setChecked(ConfigManager.getInstance().isPowerAwareEnabled());
            // One notify after all the row edits redraws the list once.
            adapter.notifyDataSetChanged();
        }
    }

    private void setSwitchStatus(ListItem item, boolean isOn) {
        // Writes to the row's title view directly rather than rebuilding the list.
        item.getTitleView().setText(frequentDrivesText(isOn));
    }

    private String frequentDrivesText(boolean isOn) {
        return isOn ? getString(R.string.title_frequent_drives_enabled) : getString(R.string.title_frequent_drives_disabled);
    }

    @Override
    public void onStop() {
        MainActivity.getBus().unregister(this);
        super.onStop();
    }

    /**
     * For the work hours row, returns enabled or disabled depending on whether WorkHoursManager
     * has work hours. For the vehicles row, returns the active count as text, e.g. 3 gives "3", or
     * the "none" label for 0. Any other index returns null.
     */
    private String detailFor(int i) {
        String ret = null;
        if (i == workHoursIndex) {
            ret = WorkHoursManager.getWorkHours() != null ? getResources().getString(R.string.enabled) : getResources().getString(R.string.disabled);
        } else if (i == vehiclesIndex) {
            VehicleManager man = ManagerRegistry.getInstance().getVehicleManager();
            ret = getResources().getString(R.string.vehicle_label_none);
            int numVehicles = man.countActiveVehicles();
            if (numVehicles != 0) {
                ret = String.valueOf(numVehicles);
            }
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the host to refresh on every resume, not only the first.
        callbacks.refresh();
    }

    @Subscribe
    public void vehiclesUpdatedEvent(VehiclesUpdatedEvent ignored) {
        // Re-reads the vehicle count whenever the bus reports a vehicle change.
        adapter.getItem(vehiclesIndex).setDetails(detailFor(vehiclesIndex));
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void workHoursUpdatedEvent(WorkHoursUpdatedEvent ignored) {
        refreshWorkHours();
    }

    private void refreshWorkHours() {
        // Shared by the work-hours and user-updated handlers.
        adapter.getItem(workHoursIndex).setDetails(detailFor(workHoursIndex));
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void trackingChanged(TrackingChangedEvent ignored) {
        // Repeats the onStart tracking logic so the row follows tracking changes while the
        // fragment is started.
        ListItem driverDetectionItem = adapter.getItem(drivingDetectionIndex);
        if (Account.isTrackingActive(getActivity())) {
            driverDetectionItem.setDetails(getResources().getString(R.string.active));
        } else {
            driverDetectionItem.setDetails(getResources().getString(R.string.inactive));
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void userUpdated(UserUpdatedEvent ignored) {
        AppLogger.info("PersonalizationFragment.userUpdated");
        // A user update refreshes only the work hours row.
        refreshWorkHours();
    }

    private void handleItemClick(int position) {
        // The first matching index wins; headers, separators and switch rows match no index here.
        if (position == workHoursIndex) {
            openWorkHours();
        } else if (position == vehiclesIndex) {
            openVehicles();
        } else if (position == drivingDetectionIndex) {
            openPause();
        } else if (position == mileageRatesIndex) {
            openMileageRates();
        } else if (position == customPurposesIndex) {
            openCustomPurposes();
        } else if (position == calendarIndex) {
            openCalendar();
        }
    }

    private void openCustomPurposes() {
        // The event is logged before the token check, so it is recorded even when the screen
        // doesn't open.
        AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-Menu-CustomPurposes", (BrazeProperties) null);
        String sessionToken = ManagerRegistry.getSessionToken();
        // Request code 5 is one of the codes onActivityResult answers with a user refresh.
        if (hasSessionToken(sessionToken)) {
            CustomPurposesLauncher.start(this, 5);
        }
    }

    private boolean hasSessionToken(String sessionToken) {
        boolean ok = true;
        // A null or empty token shows an error dialog and blocks navigation.
        if (TextUtils.isEmpty(sessionToken)) {
            AppLogger.info("PersonalizationFragment: Empty session token!");
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.sorry_title)
                    .setMessage(R.string.unexpected_error)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(true)
                    .show();
            ok = false;
        } else {
            AppLogger.info("PersonalizationFragment: Using session token");
        }
        return ok;
    }

    private void openWorkHours() {
        AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-Menu-WorkHours", (BrazeProperties) null);
        // Request code 1: on return, onActivityResult refreshes the user.
        startActivityForResult(new Intent(getActivity(), WorkHoursActivity.class), 1);
    }

    private void openVehicles() {
        AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-Menu-Vehicles", (BrazeProperties) null);
        startActivityForResult(new Intent(getActivity(), VehiclesActivity.class), 2);
    }

    private void openCalendar() {
        // Request code 6: on return, onActivityResult refreshes the user.
        startActivityForResult(new Intent(getActivity(), CalendarActivity.class), 6);
    }

    private void openPause() {
        // Request code 3 is not handled in onActivityResult, so returning from this screen only
        // reaches super.
        AnalyticsManager.getInstance().track("app_trackingMonitor", Analytics.propertiesOf("Source", "Personalization"));
        startActivityForResult(new Intent(getActivity(), PauseActivity.class), 3);
    }

    private void openMileageRates() {
        AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-Menu-MileageRates", (BrazeProperties) null);
        // The native screen is started without a request code; the web fallback uses code 4, which
        // onActivityResult also passes straight to super.
        if (ConfigManager.getInstance().isNativeMileageRatesEnabled(getContext())) {
            startActivity(new Intent(getActivity(), MileageRatesActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The rates page URL is built from the account base URL and parse id.
            intent.putExtra("url", Account.getBaseUrl() + "/mobile/rates?parseId=" + Account.getParseId());
            intent.putExtra("EXTRA_TITLE_RES_ID", R.string.title_rates);
            intent.putExtra("EXTRA_SHOW_PROGRESS", true);
            startActivityForResult(intent, 4);
        }
    }

    private boolean isCommonRoutesOn() {
        // Used only by onStart to set the units switch.
        return ManagerRegistry.isUsingMetric();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.verbose("PersonalizationFragment.onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Codes 1 (work hours), 5 (custom purposes) and 6 (calendar) refresh the user; codes 2, 3
        // and 4 fall through.
        switch (requestCode) {
            case 1:
            case 5:
            case 6:
                // Skips the refresh if the activity is already finishing or gone.
                if (Utilities.isActivityAlive(getActivity())) {
                    ManagerRegistry.getInstance().refreshUser(getActivity());
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // endregion

    public interface Callbacks {
        /**
         * Called from onResume each time the fragment resumes.
         */
        void refresh();
    }
}
