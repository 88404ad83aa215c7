/*
 * Subclass of VehiclesActivity that changes only the first screen, which it gives to
 * VehiclesActivity as the fragment's class name.
 */
package com.cyronia.mileiq.activities;

import app.vehicle2.VehicleEmptyFragment;

/**
 * The vehicle screens opened on adding a vehicle: they start on the Bluetooth search and manual
 * entry screen (the newer copy of UnifiedVehiclesFragment).
 */
public class AddUnifiedVehiclesActivity extends VehiclesActivity {

    @Override
    protected String getFirstFragmentName() {
        return VehicleEmptyFragment.class.getName();
    }
}
