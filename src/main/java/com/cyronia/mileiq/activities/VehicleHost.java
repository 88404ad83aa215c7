/*
 * Implemented by VehiclesActivity, whose getActivityData maps the source extra to one of two
 * labels.
 */
package com.cyronia.mileiq.activities;

import androidx.annotation.StringRes;

/**
 * What the Bluetooth vehicle screens need from the activity hosting them.
 */
public interface VehicleHost {

    /** Where the vehicle screens were opened from, passed on with each saved vehicle. */
    String getActivityData();

    /**
     * Paired with hideProgress, which VehiclesActivity's dismissDialog also calls.
     */
    void showProgress(@StringRes int titleRes, @StringRes int messageRes);

    void hideProgress();

    /**
     * Both arguments are string resource ids, not literal text.
     */
    void showAlert(@StringRes int titleRes, @StringRes int messageRes);

    /** Asks the user to turn Bluetooth on; the answer comes back under requestCode. */
    void requestBluetoothEnable(int requestCode);
}
