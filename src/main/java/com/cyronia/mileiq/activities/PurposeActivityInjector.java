/*
 * Dependency-injection entry point with one method, which takes the activity instance to populate.
 */
package com.cyronia.mileiq.activities;

/**
 * Injects the members of {@link PurposeActivity}.
 */
public interface PurposeActivityInjector {
  void injectPurposeActivity(PurposeActivity activity);
}
