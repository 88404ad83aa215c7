/*
 * Lets JavaScript make the device's accessibility service speak a message:
 * announceForAccessibility builds an announcement event from the stored context and sends it only
 * while accessibility is enabled.
 */
package com.cyronia.mileiq.react.modules;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = AccessibilityModule.MODULE_NAME)
public class AccessibilityModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "AccessibilityModule";

    /**
     * Kept from the constructor so each announcement can look up the accessibility service and the
     * app's package name.
     */
    private Context context;

    public AccessibilityModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void announceForAccessibility(String msg) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // With no service, or with accessibility turned off, the message is dropped silently and
        // JavaScript gets no error.
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(msg);
            // Class and package name mark the app as the event's source.
            event.setClassName(AccessibilityModule.class.getName());
            event.setPackageName(context.getPackageName());
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }
}
