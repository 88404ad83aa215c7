/*
 * Starts on the fragment that getFirstFragmentName returns, passing the intent's extras as its
 * arguments. From onStart to onStop it keeps a bus listener registered that pushes each requested
 * screen onto the back stack. As VehicleHost and ExtendedDialogView, it turns the fragments'
 * messages into plain alert dialogs and their Bluetooth request into the system prompt.
 */
package com.cyronia.mileiq.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.bluetooth.UserVehicleListFragment;
import com.cyronia.mileiq.events.FragmentNavigationEvent;
import com.squareup.otto.Subscribe;

import app.analytics2.UserManager;

/**
 * Hosts the vehicle screens: starts on the user's vehicle list and shows each screen the vehicle
 * fragments ask for through a FragmentNavigationEvent, on the back stack.
 */
public class VehiclesActivity extends FragmentHostingActivityWithBackStack implements VehicleHost, ExtendedDialogView {

    /** Extra: where the screen was opened from (0 the drive list, 1 the settings). */
    public static final String EXTRA_SOURCE = "source";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_common;
    }

    @Override
    public int getContainerResId() {
        return R.id.container;
    }

    /** The screen shown first. */
    protected String getFirstFragmentName() {
        return UserVehicleListFragment.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // This runs only on first creation, since the fragment manager restores its fragments
            // after recreation.
            showFragment(getFirstFragmentName(), getIntent().getExtras(), false);
        }
    }

    /**
     * Listens on the bus for the screens the fragments ask for. The bus finds only the methods a
     * registered object's own class declares, so the subclasses register this listener, not
     * themselves.
     */
    private final Object navigation = new Object() {
        @Subscribe
        public void onFragmentNavigation(FragmentNavigationEvent event) {
            showFragment(event.getFragmentName(), event.getArguments(), true);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        UserManager.getEventBus().register(navigation);
    }

    @Override
    protected void onStop() {
        UserManager.getEventBus().unregister(navigation);
        super.onStop();
    }

    @Override
    public String getActivityData() {
        // Only 1 maps to "Account Settings". A missing extra reads as 0, and any other value, such
        // as 2, gives "Drive List".
        return getIntent().getIntExtra(EXTRA_SOURCE, 0) == 1 ? "Account Settings" : "Drive List";
    }

    @Override
    public String getLabel() {
        return getActivityData();
    }

    @Override
    public void showAlert(int titleRes, int messageRes) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    @Override
    public void showMessage(int titleRes, int messageRes) {
        // Messages and toasts both become the same dismissable alert.
        showAlert(titleRes, messageRes);
    }

    @Override
    public void showToast(int titleRes, int messageRes) {
        showAlert(titleRes, messageRes);
    }

    @Override
    public void dismissDialog() {
        // Dismissing a dialog ends the progress display started through VehicleHost.
        hideProgress();
    }

    @Override
    public void requestBluetoothEnable(int requestCode) {
        // Opens the system prompt to enable Bluetooth; the user's answer arrives in
        // onActivityResult under this requestCode.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    @Override
    public void setProgressValue(int requestCode) {
        requestBluetoothEnable(requestCode);
    }
}
