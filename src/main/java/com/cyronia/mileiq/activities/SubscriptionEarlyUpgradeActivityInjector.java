package com.cyronia.mileiq.activities;

/**
 * Injects the members of {@link SubscriptionEarlyUpgradeActivity}.
 */
public interface SubscriptionEarlyUpgradeActivityInjector {
  void inject(SubscriptionEarlyUpgradeActivity activity);
}
