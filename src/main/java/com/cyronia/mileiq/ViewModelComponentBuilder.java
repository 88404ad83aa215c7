/*
 * Typed builder Hilt's view-model factory uses per view model: it sets the SavedStateHandle and
 * the ViewModelLifecycle, then build returns this graph's ViewModelEntryPoints.
 */
package com.cyronia.mileiq;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;

/**
 * Builds the view-model component of {@link DaggerAppComponent} for one view model.
 */
public interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
  @Override
  ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

  @Override
  ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle);

  @Override
  ViewModelEntryPoints build();
}
