/*
 * The concrete component supplies getViewModelMap keyed by class name; getHiltViewModelMap turns
 * each name into its Class so Hilt's factory can look a view model up by class, and no assisted
 * view models are offered.
 */
package com.cyronia.mileiq;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The view-model component of {@link DaggerAppComponent}: it makes the @HiltViewModel view models,
 * which Hilt's factory looks up by class.
 */
public abstract class ViewModelEntryPoints implements ViewModelComponent, GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {

  public abstract Map<String, Provider<ViewModel>> getViewModelMap();

  @Override
  public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    // A new map is built on every call; distinct names give distinct classes, so no entry
    // overwrites another.
    Map<Class<?>, Provider<ViewModel>> byClass = new HashMap<>();
    for (Map.Entry<String, Provider<ViewModel>> entry : getViewModelMap().entrySet()) {
      byClass.put(classOf(entry.getKey()), entry.getValue());
    }
    return byClass;
  }

  @Override
  public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    return Collections.emptyMap();
  }

  static Class<?> classOf(String className) {
    try {
      // initialize is false, so a lookup runs no static initializers; a name the loader cannot
      // find becomes an IllegalStateException that names it.
      return Class.forName(className, false, ViewModelEntryPoints.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("No view model class " + className, e);
    }
  }
}
