/*
 * Application-wide component type of the graph: Hilt_MIQApplication casts the built component to
 * it to inject the application, and Hilt's retained-component manager reaches
 * activityRetainedComponentBuilder through the retainedComponentBuilder entry point.
 */
package com.cyronia.mileiq;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application-wide component of {@link DaggerAppComponent}, with the entry points the Hilt
 * component managers look up on it.
 */
public abstract class SingletonComponentEntry implements SingletonComponent, GeneratedComponent,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {

  public abstract void injectApplication(MIQApplication application);

  public abstract ActivityRetainedComponentBuilder activityRetainedComponentBuilder();

  /**
   * Returns what activityRetainedComponentBuilder returns, widened to Hilt's builder type.
   */
  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return activityRetainedComponentBuilder();
  }
}
