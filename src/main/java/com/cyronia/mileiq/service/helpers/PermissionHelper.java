/*
 * The Q and R releases change which location permissions are requested: background location joins
 * the request on Q and is asked separately from R on. The checks forward to PermissionUtility. The
 * result helpers read the arrays passed to onRequestPermissionsResult, and treat an empty result
 * as a refusal. A request must come from an activity, because the answer is delivered back to it.
 */
package com.cyronia.mileiq.service.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.util.PermissionUtility;

/**
 * The location and activity permission checks of the onboarding screens. Location is asked with
 * request code 1300, the code those screens handle in onRequestPermissionsResult.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Location as the screens need it: from Q on it includes background ("Allow always"). */
    public static boolean hasLocationPermission(Context context) {
        // Delegates to PermissionUtility's check for all location permissions.
        return PermissionUtility.INSTANCE.hasAllLocationPermissions(context);
    }

    public static boolean hasActivityRecognitionPermission(Context context) {
        return PermissionUtility.INSTANCE.isActivityRecognitionGranted(context);
    }

    /**
     * Returns at once; the answer arrives later in the activity's onRequestPermissionsResult.
     */
    public static void requestLocationPermission(Activity activity) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From R on, background location is asked on its own, once fine location is held.
            permissions = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    ? new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            // On Q, fine and background location are asked in one request. Below Q there is no
            // separate background permission, so fine location alone is asked.
            permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        ActivityCompat.requestPermissions(activity, permissions, 1300);
    }

    /** Every permission of the request was granted (an empty, cancelled request is not). */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults) {
        // The permissions array is not read; only the results decide.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // A single refusal among several results makes the whole request count as not granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fine location itself was refused, not just its background part: "Allow in use" grants fine
     * location and refuses only background location.
     */
    public static boolean isPermissionPermanentlyDenied(String[] permissions, int[] grantResults) {
        // The loop stops at the shorter of the two arrays, so arrays of different length don't
        // throw. Only the first fine-location entry decides.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                return grantResults[i] != PackageManager.PERMISSION_GRANTED;
            }
        }
        // When no fine-location entry is found, the answer is true.
        return true;
    }
}
