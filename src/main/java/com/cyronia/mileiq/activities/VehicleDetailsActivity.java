/*
 * Changes only the first screen; the intent extras still reach it as arguments through
 * VehiclesActivity.onCreate.
 */
package com.cyronia.mileiq.activities;

import com.cyronia.mileiq.bluetooth.VehiclesDetailsFragment;

/**
 * The vehicle screens opened on one vehicle's details (EXTRA_VEHICLE; none to add a new one,
 * EXTRA_VEHICLE_IS_DEFAULT to make it the default).
 */
public class VehicleDetailsActivity extends VehiclesActivity {

    @Override
    protected String getFirstFragmentName() {
        return VehiclesDetailsFragment.class.getName();
    }
}
