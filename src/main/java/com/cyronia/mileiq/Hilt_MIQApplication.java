/*
 * The component manager below is the one place the graph is built, and generatedComponent and
 * inject both go through it. onCreate injects before Application.onCreate runs, so a subclass's
 * fields are set by the time its own onCreate goes on after super.onCreate.
 */
package com.cyronia.mileiq;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of MIQApplication: builds {@link DaggerAppComponent} on first use, hands it to the Hilt
 * component managers (through {@link #generatedComponent()}) and injects the application.
 */
public abstract class Hilt_MIQApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Guards inject so the application is injected once even if inject is called again.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerAppComponent.createBuilder()
          .applicationModule(new ApplicationContextModule(Hilt_MIQApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a nested call during injection does not inject twice; the casts
      // hold only when this object is an MIQApplication and the component a
      // SingletonComponentEntry.
      injected = true;
      ((SingletonComponentEntry) generatedComponent()).injectApplication(UnsafeCasts.<MIQApplication>unsafeCast(this));
    }
  }
}
