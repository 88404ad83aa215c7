/*
 * Typed builder for the activity-retained component: Hilt's manager calls savedStateHandleHolder,
 * then build, which returns this graph's FragmentEntryPoints.
 */
package com.cyronia.mileiq;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Builds the activity-retained component of {@link DaggerAppComponent}. No binding of this graph
 * reads the retained SavedStateHandle, so the holder Hilt hands over is not kept.
 */
public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
  @Override
  default ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
    // Returns this so the builder call chain goes on.
    return this;
  }

  @Override
  FragmentEntryPoints build();
}
