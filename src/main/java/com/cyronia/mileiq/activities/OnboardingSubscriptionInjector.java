/*
 * A single method that the dependency graph implements to fill this activity's injected fields.
 */
package com.cyronia.mileiq.activities;

/**
 * Injects the members of {@link OnboardingSubscriptionActivity}.
 */
public interface OnboardingSubscriptionInjector {
    void injectMembers(OnboardingSubscriptionActivity activity);
}
