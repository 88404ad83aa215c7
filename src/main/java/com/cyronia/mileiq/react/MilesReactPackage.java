/*
 * Hands React Native the app's native modules for a given application context, and no native view
 * managers.
 */
package com.cyronia.mileiq.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.cyronia.mileiq.react.modules.AccessibilityModule;
import com.cyronia.mileiq.react.modules.AnalyticsModule;
import com.cyronia.mileiq.react.modules.AvoModule;
import com.cyronia.mileiq.react.modules.LoggerModule;
import com.cyronia.mileiq.react.modules.MapsModule;
import com.cyronia.mileiq.react.modules.NativeEventPublisherModule;
import com.cyronia.mileiq.react.modules.NetworkingModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own native modules offered to the React screens.
 */
public class MilesReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every call returns a fresh list of new module instances, each bound to the context
        // passed in. Copying into an ArrayList makes the list resizable, unlike the fixed-size
        // view that Arrays.asList returns.
        return new ArrayList<>(Arrays.asList(
                new NetworkingModule(reactContext),
                new AnalyticsModule(reactContext),
                new AvoModule(reactContext),
                new LoggerModule(reactContext),
                new MapsModule(reactContext),
                new AccessibilityModule(reactContext),
                new NativeEventPublisherModule(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // There are no custom native views, so this returns an empty mutable list rather than
        // null.
        return new ArrayList<>();
    }
}
