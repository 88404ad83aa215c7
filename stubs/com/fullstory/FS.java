package com.fullstory;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the session-recording SDK (not served). The view and resource calls it wraps do
 * their ordinary Android work; identify, anonymize and the log calls record nothing beyond logcat.
 */
public final class FS {

    private static String identity;

    private FS() {
    }

    /**
     * The userVars map is ignored and the uid is only held in a private field, whereas the real
     * SDK attaches both the uid and the user variables to the recorded session.
     */
    public static void identify(String uid, Map<String, ?> userVars) {
        identity = uid;
    }

    public static void anonymize() {
        identity = null;
    }

    public static void log_d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log_i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log_e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void log_w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log_e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void Resources_setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static Drawable Resources_getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }

    public static Drawable Resources_getDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId, null);
    }

    public static void setAccessibilityDelegate(View view, View.AccessibilityDelegate delegate) {
        view.setAccessibilityDelegate(delegate);
    }

    public static Typeface typefaceCreateFromAsset(AssetManager assets, String path) {
        return Typeface.createFromAsset(assets, path);
    }

    /** The real SDK adds its network capture here; the stand-in adds nothing. */
    public static OkHttpClient.Builder okhttp_addInterceptors(OkHttpClient.Builder builder) {
        return builder;
    }
}
