package com.cyronia.mileiq.activities;

import com.cyronia.mileiq.bluetooth.UnifiedVehiclesFragment;

/**
 * The vehicle screens opened on adding a vehicle: they start on the Bluetooth search and manual
 * entry screen.
 */
public class AddUnifiedVehiclesActivity extends VehiclesActivity {

    @Override
    protected String getFirstFragmentName() {
        return UnifiedVehiclesFragment.class.getName();
    }
}
