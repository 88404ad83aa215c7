/*
 * Static helpers that open each settings destination from the given activity, most first logging
 * an analytics event. Methods that take a requestCode use startActivityForResult, so the result
 * returns to that activity under the caller's code; the rest launch without waiting for a result.
 */
package com.cyronia.mileiq.settings;

import android.app.Activity;
import android.content.Intent;

import com.cyronia.mileiq.activities.AddUnifiedVehiclesActivity;
import com.cyronia.mileiq.activities.AppIconActivity;
import com.cyronia.mileiq.activities.MileageRatesActivity;
import com.cyronia.mileiq.activities.NamedLocationActivity;
import com.cyronia.mileiq.activities.PauseActivity;
import com.cyronia.mileiq.activities.PurposeActivity;
import com.cyronia.mileiq.activities.SubscriptionActivity;
import com.cyronia.mileiq.facility.Utilities;

import app.analytics2.AnalyticsCoreManager;

import app.report.EventParams;

class SettingsNavigator {
    // Settings
    static void openMileageRates(Activity activity) {
        // The Braze event is sent before the launch, with no extra properties.
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-MileageRates", null);
        activity.startActivity(new Intent(activity, MileageRatesActivity.class));
    }

    static void openCustomPurposes(Activity activity) {
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-CustomPurposes", null);
        activity.startActivity(new Intent(activity, PurposeActivity.class));
    }

    /**
     * Starts NamedLocationActivity without sending an analytics event, as openAppIcon also does.
     */
    static void openAlveTo(Activity activity) {
        activity.startActivity(new Intent(activity, NamedLocationActivity.class));
    }

    static void openSubscription(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SubscriptionActivity.class);
        // No event is tracked here; instead the source label travels as an extra on the intent.
        intent.putExtra("EXTRA_ANALYTICS_SOURCE", "Account Settings");
        activity.startActivityForResult(intent, requestCode);
    }

    static void openPause(Activity activity, int requestCode) {
        // Tracked through trackMixpanel with a Source parameter, unlike the Braze events the other
        // helpers send.
        AnalyticsCoreManager.getInstance().trackMixpanel("app_trackingMonitor", EventParams.create("Source", "Account Settings"));
        activity.startActivityForResult(new Intent(activity, PauseActivity.class), requestCode);
    }

    static void openAddVehicles(Activity activity, int requestCode) {
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-Vehicles", null);
        Intent intent = new Intent(activity, AddUnifiedVehiclesActivity.class);
        // The source extra is an int here but a string in openWorkHours, so each receiving screen
        // has to read it with the matching type.
        intent.putExtra("source", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    static void openWorkHours(Activity activity, int requestCode) {
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "ClientUI-Menu-WorkHours", null);
        Intent workHoursIntent = Utilities.createWorkHoursIntent(activity);
        // The intent comes from Utilities.createWorkHoursIntent; the source extra is added after
        // it is built.
        workHoursIntent.putExtra("source", "Account Settings");
        activity.startActivityForResult(workHoursIntent, requestCode);
    }

    static void openAppIcon(Activity activity) {
        activity.startActivity(new Intent(activity, AppIconActivity.class));
    }
}
