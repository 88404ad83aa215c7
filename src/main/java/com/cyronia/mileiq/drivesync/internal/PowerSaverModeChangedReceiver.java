/*
 * Mirrors the device's current power-save state into the drive-sync configuration's optional drive
 * facilities, enabling them when power-save mode is on, and does nothing while the power service
 * is unavailable or the drive-sync manager is not yet initialized.
 */
package com.cyronia.mileiq.drivesync.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.trip.prefs.DriveSyncManager;

public class PowerSaverModeChangedReceiver extends BroadcastReceiver
{
    private void updatePowerSaveMode(Context context)
    {
        PowerManager powerManager = (PowerManager)context.getSystemService( Context.POWER_SERVICE );
        if( powerManager != null && DriveSyncManager.getInstance().isInitialized() )
        {
            DriveSyncManager.getInstance().getConfig().getOptionalDriveFacilities().setEnabled( powerManager.isPowerSaveMode() );
        }
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // The intent's action and extras are never read, so any delivered broadcast just re-reads
        // the current state.
        updatePowerSaveMode( context);
    }
}
