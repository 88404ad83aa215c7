/*
 * Activity-retained component of the graph, named FragmentEntryPoints:
 * ActivityRetainedComponentBuilder.build returns it, and Hilt's managers get from it the builder
 * for activity components and the retained lifecycle.
 */
package com.cyronia.mileiq;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The activity-retained component of {@link DaggerAppComponent}: it outlives configuration
 * changes and builds the activity components.
 */
public abstract class FragmentEntryPoints implements ActivityRetainedComponent, GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

  /**
   * Narrows the return type to this graph's ActivityComponentBuilder.
   */
  @Override
  public abstract ActivityComponentBuilder activityComponentBuilder();
}
