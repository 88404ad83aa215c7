package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;

/**
 * Stand-in for the feature-flag SDK's client (the real SDK would reach its servers). No flag
 * values are ever fetched: a variation is the value set in SERVED (the flag dashboard's stand-in,
 * empty unless set), else the caller's default.
 */
public final class LDClient {
    public static final java.util.Map<String, Object> SERVED = new java.util.concurrent.ConcurrentHashMap<>();
    private LDContext context;

    private LDClient(LDContext context) {
        this.context = context;
    }

    public static LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        return new LDClient(context);
    }

    public void identify(LDContext context) {
        this.context = context;
    }

    public LDContext getContext() {
        return context;
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        return (Boolean) SERVED.getOrDefault(flagKey, defaultValue);
    }

    public String stringVariation(String flagKey, String defaultValue) {
        // Never reads SERVED: gives the default, where the SDK gives the flag's value.
        return defaultValue;
    }
}
