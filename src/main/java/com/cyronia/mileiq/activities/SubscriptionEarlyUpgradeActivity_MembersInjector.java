/*
 * Dagger members injector that sets the early-upgrade activity's upgradeTracker field from a
 * single provider, fetching one value per injectMembers call through the static setter.
 */
package com.cyronia.mileiq.activities;

import javax.inject.Provider;

import app.report.LaunchDarklyManager;

import dagger.MembersInjector;

public final class SubscriptionEarlyUpgradeActivity_MembersInjector implements MembersInjector<SubscriptionEarlyUpgradeActivity> {
    private final Provider<LaunchDarklyManager> provider;

    public SubscriptionEarlyUpgradeActivity_MembersInjector(Provider<LaunchDarklyManager> provider) {
        this.provider = provider;
    }

    @Override
    public void injectMembers(SubscriptionEarlyUpgradeActivity instance) {
        injectUpgradeTracker(instance, provider.get());
    }


    public static void injectUpgradeTracker(SubscriptionEarlyUpgradeActivity instance,
                                            LaunchDarklyManager upgradeTracker) {
        // Writes the field directly, so upgradeTracker must stay visible within this package.
        instance.upgradeTracker = upgradeTracker;
    }
}
