/*
 * Routes at once and never shows itself: onCreate picks the next screen, copies the launch
 * intent's details onto it, starts it and finishes. Only the sign-in state, the permission checks
 * and the permission store decide the route.
 */
package com.cyronia.mileiq.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.analytics2.UserManager;
import app.report.LaunchDarklyManager;
import app.util.PermissionUtility;

import com.cyronia.mileiq.drivelist.MainDriveListActivity;
import com.cyronia.mileiq.permissions.ui.PermissionsActivity;

import javax.inject.Inject;

import permissionstore.PermissionStore;

/**
 * The launcher: sends a signed-out user to the launch screen, a signed-in user whose permission
 * onboarding is unfinished and who still lacks a permission to the onboarding, and everyone else
 * to the drive list. The launch intent's data, extras and action go along.
 */
public class LaunchActivity extends InjectableComponentActivity {
    @Inject
    LaunchDarklyManager launchDarklyManager;

    @Inject
    PermissionStore permissionStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(withLaunchDetails(nextScreen()));
        finish();
    }

    private Intent nextScreen() {
        if (!UserManager.isLoggedIn(this)) {
            return new Intent(this, LaunchScreenActivity.class);
        }
        // Permissions count as missing when any location permission is absent or activity
        // recognition is not granted.
        boolean permissionsMissing = !PermissionUtility.hasAllLocationPermissions(this)
                || !PermissionUtility.isActivityRecognitionGranted(this);
        // Onboarding opens only when a permission is missing and the store is not enabled. Once
        // the store is enabled, a user who still lacks a permission goes to the drive list
        // instead.
        if (permissionsMissing && !permissionStore.isEnabled()) {
            return PermissionsActivity.createIntent(this);
        }
        return MainDriveListActivity.Companion.createIntent(this);
    }

    private Intent withLaunchDetails(Intent intent) {
        Intent launchIntent = getIntent();
        // Data is copied even when null. Extras are merged only when present, and the action is
        // copied only when non-empty, so an empty launch action keeps the target's own action.
        intent.setData(launchIntent.getData());
        if (launchIntent.getExtras() != null) {
            intent.putExtras(launchIntent.getExtras());
        }
        if (!TextUtils.isEmpty(launchIntent.getAction())) {
            intent.setAction(launchIntent.getAction());
        }
        return intent;
    }
}
