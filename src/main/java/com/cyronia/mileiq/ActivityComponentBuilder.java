/*
 * Narrows Hilt's builder with covariant overrides: activity() returns this type for chaining, and
 * build() returns ActivityEntryPoints instead of the base component.
 */
package com.cyronia.mileiq;

import android.app.Activity;

/**
 * Builds the activity component of {@link DaggerAppComponent} for one activity.
 */
public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
  @Override
  ActivityComponentBuilder activity(Activity activity);

  @Override
  ActivityEntryPoints build();
}
