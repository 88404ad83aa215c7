package com.cyronia.mileiq.activities;

import app.report.LaunchDarklyManager;

import injector.MembersInjector;

public final class SubscriptionEarlyUpgradeActivity_MembersInjector implements MembersInjector<SubscriptionEarlyUpgradeActivity> {

    /**
     * The field is named upgradeTracker but holds a LaunchDarklyManager.
     */
    public static void injectUpgradeTracker(SubscriptionEarlyUpgradeActivity instance,
                                            LaunchDarklyManager upgradeTracker) {
        instance.upgradeTracker = upgradeTracker;
    }
}
