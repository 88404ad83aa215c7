/*
 * Bridges the React Native JS layer and native Android code in both directions. publishEvent
 * pushes named events to JS through the device event emitter. receiveEvent maps action strings
 * coming from JS onto one of three kinds of work: posting an event object to the app's bus,
 * writing a preference flag, or showing or dismissing a progress dialog. The dialog field is state
 * shared by show and dismiss, and it is touched only inside runnables posted to a main-looper
 * handler, so those steps run on the UI thread in the order they were requested.
 */
package com.cyronia.mileiq.react.modules

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.react.ReactNativeBindStandAloneSubscriptionEvent
import com.cyronia.mileiq.react.ReactNativeBuyAnnualSKUEvent
import com.cyronia.mileiq.react.ReactNativeBuyMonthlySKUEvent
import com.cyronia.mileiq.react.ReactNativeExitSubscriptionFlowEvent
import com.cyronia.mileiq.react.ReactNativeShowDrawerEvent
import com.cyronia.mileiq.react.ReactNativeShowMonthsEvent
import com.cyronia.mileiq.react.ReactNativeSubscriptionCompleteEvent
import com.cyronia.mileiq.react.ReactNativeUnbindStandAloneSubscriptionEvent
import com.cyronia.mileiq.react.ReactNativeUpdateUnclassifiedDrivesEvent
import app.util.Utilities2
import logging.Logger2
import app.prefs.PreferenceStore

/**
 * A module to receive events from JS and publish events from native to JS.
 *
 */
@ReactModule(name = NativeEventPublisherModule.MODULE_NAME)
class NativeEventPublisherModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * The one dialog shared by show and dismiss; null means none is held. It is read and written
     * only from runnables posted to the handler.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Bound to the main looper because React methods are not invoked on the UI thread, and dialog
     * views must be created and dismissed there.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Publish Events to JS.
     */
    @ReactMethod
    fun publishEvent(eventName: String, params: WritableMap?) {
        // When the context is null, the run block is skipped and the elvis branch logs the failure
        // instead; the event is dropped, not queued for later delivery.
        reactApplicationContext?.run {
            // The event name is the key that JS listeners subscribe to; params may be null and is
            // passed through as is.
            getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
        } ?: Logger2.error("$MODULE_TAG publishEvent failure as reactContext is null:$eventName")
    }

    /**
     * Receive Events from JS.
     */
    @ReactMethod
    fun receiveEvent(message: String, params: ReadableMap?) {
        Logger2.info("$MODULE_TAG receiveEvent:$message")
        // Matching is exact and case-sensitive, and each recognised string triggers exactly one
        // action. Most branches post a parameterless event and leave the reaction to bus
        // subscribers. Only UPDATE_UNCLASSIFIED_DRIVE forwards params, and any other string
        // reaches the else branch, which only logs.
        when (message) {
            "@subscription/UNBIND_STANDALONE_SUBSCRIPTION" -> {
                Utilities2.postToBus(ReactNativeUnbindStandAloneSubscriptionEvent())
            }

            "@subscription/PURCHASE_MONTHLY_SKU" -> {
                Utilities2.postToBus(ReactNativeBuyMonthlySKUEvent())
            }

            "@subscription/BIND_STANDALONE_SUBSCRIPTION" -> {
                Utilities2.postToBus(ReactNativeBindStandAloneSubscriptionEvent())
            }

            "@subscription/PURCHASE_ANNUAL_SKU" -> {
                Utilities2.postToBus(ReactNativeBuyAnnualSKUEvent())
            }

            "@drives/UPDATE_UNCLASSIFIED_DRIVE" -> {
                Utilities2.postToBus(ReactNativeUpdateUnclassifiedDrivesEvent(params))
            }

            "@drives/SHOW_DRAWER" -> {
                Utilities2.postToBus(ReactNativeShowDrawerEvent())
            }

            "@drives/SHOW_ALL_MONTHS" -> {
                Utilities2.postToBus(ReactNativeShowMonthsEvent())
            }

            "@subscription/BUNDLE_DOWNLOAD_SHOW_PROGRESS" -> {
                // Resource IDs, not text; they are resolved against the current activity only when
                // the posted runnable runs.
                showProgressDialog(
                    R.string.react_dialog_title_loading_bundle,
                    R.string.react_dialog_message_loading_bundle
                )
            }

            "@subscription/EARLY_UPGRADE_SCREEN_VIEWED" -> {
                Logger2.info("REACT_EVENT_EARLY_UPGRADE_SCREEN_VIEWED")
                // Written with the module's application context, so it does not depend on a
                // current activity.
                PreferenceStore.putBoolean(
                    reactApplicationContext.applicationContext,
                    "PREFS_EARLY_UPGRADE_SHOWN",
                    true
                )
            }

            "@subscription/EXIT_FLOW" -> {
                Utilities2.postToBus(ReactNativeExitSubscriptionFlowEvent())
            }

            "@subscription/STANDALONE_SUBSCRIPTION_COMPLETE" -> {
                Utilities2.postToBus(ReactNativeSubscriptionCompleteEvent())
            }

            "@subscription/BUNDLE_DOWNLOAD_DISMISS_PROGRESS" -> {
                // Dismissal is posted to the same handler as showing, so a dismiss sent right
                // after a show runs after that show has completed.
                dismissProgressDialog()
            }

            else -> {
                Logger2.error(
                    "$MODULE_TAG unknown ReactNativeEvent event$message"
                )
            }
        }
    }

    /**
     * When the current activity is not alive, the runnable does nothing, and the field keeps
     * whatever it held.
     */
    fun dismissProgressDialog() {
        handler.post(Runnable {
            if (progressDialog != null && Utilities.isActivityAlive(currentActivity)) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        })
    }

    /**
     * The name the bridge registers the module under; it matches the annotation because both use
     * the same constant.
     */
    override fun getName(): String = MODULE_NAME

    /**
     * Example: if two show requests arrive in a row, the second finds the first dialog still
     * showing and does nothing, so dialogs never stack. With no live activity, no dialog is
     * created. The final true makes the progress indeterminate.
     */
    fun showProgressDialog(title: Int, message: Int) {
        handler.post(Runnable {
            if (Utilities.isActivityAlive(currentActivity)) {
                if (progressDialog == null || !progressDialog!!.isShowing) {
                    progressDialog = ProgressDialog.show(
                        currentActivity, currentActivity!!.getString(title), currentActivity!!.getString(message), true
                    )
                }
            }
        })
    }

    companion object {
        const val MODULE_NAME = "NativeEventPublisherModule"
        /**
         * Prefix for this module's log lines, separate from the name JS uses to look the module
         * up.
         */
        private const val MODULE_TAG = "ReactNativeNativeEventPublisherModule"
    }
}
