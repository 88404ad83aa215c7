/*
 * Builds React Native instance managers for the app. The lazily created singleton returns a
 * builder set up with the bundle asset, JS module path, native packages, developer-support flag
 * and a RESUMED starting state. Each getReactInstanceManager call builds a new manager bound to
 * the given activity and keeps the latest one in a field.
 */
package com.cyronia.mileiq.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.cyronia.mileiq.react.custom.CustomMainReactPackage;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.util.Arrays;
import java.util.List;

public class MIQReactInstanceManager {
    /**
     * The first getInstance call creates the instance.
     */
    private static MIQReactInstanceManager instance;
    /**
     * Nothing in this class assigns the field, so every builder gets false.
     */
    private boolean useDeveloperSupport = false;
    private ReactInstanceManager reactInstanceManager;

    private MIQReactInstanceManager() {

    }

    public static MIQReactInstanceManager getInstance() {
        if (instance == null) {
            instance = new MIQReactInstanceManager();
        }
        return instance;
    }

    private ReactInstanceManagerBuilder createBuilder(Application application) {
        // The bundle is loaded as the asset named by REACT_BUNDLE_NAME. The builder starts in the
        // RESUMED lifecycle state rather than waiting for a resume call.
        return ReactInstanceManager.builder()
                .setApplication(application)
                .setBundleAssetName(ReactConstants.REACT_BUNDLE_NAME)
                .setJSMainModulePath(ReactConstants.REACT_BUNDLE_PATH)
                .addPackages(createPackages())
                .setUseDeveloperSupport(useDeveloperSupport)
                .setInitialLifecycleState(LifecycleState.RESUMED);
    }

    public ReactInstanceManager instantiateReactInstanceManager(Application application, Activity activity) {
        return createBuilder(application)
                .setCurrentActivity(activity)
                .build();
    }

    private List<ReactPackage> createPackages() {
        // Each call creates new package objects in a fixed-size list.
        return Arrays.asList(
            new CustomMainReactPackage(),
            new MilesReactPackage(),
            new RNCWebViewPackage(),
            new AsyncStoragePackage(),
            new rf.c_2(),
            new SafeAreaContextPackage(),
            new RNDateTimePickerPackage()
        );
    }

    public ReactInstanceManager getReactInstanceManager(Application application, Activity activity) {
        // Every call builds a new manager and replaces the stored reference, so two calls give two
        // separate instances.
        reactInstanceManager =  instantiateReactInstanceManager(application, activity);
        return reactInstanceManager;
    }

}
