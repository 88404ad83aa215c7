package com.cyronia.mileiq.activities;

/**
 * Allows injection for {@link SubscriptionEarlyUpgradeActivity}
 */
public interface SubscriptionEarlyUpgradeActivityInjector {
    /**
     * Fills the injected fields of SubscriptionEarlyUpgradeActivity.
     */
    void inject(SubscriptionEarlyUpgradeActivity
                        instance);
}
