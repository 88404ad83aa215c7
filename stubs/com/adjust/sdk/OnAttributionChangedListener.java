package com.adjust.sdk;

/** Stand-in for the attribution SDK's callback (not served). */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
