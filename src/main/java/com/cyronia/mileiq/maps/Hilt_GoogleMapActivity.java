/*
 * Dagger Hilt base for GoogleMapActivity. It lazily creates one activity component manager and
 * injects the activity's fields once, when the activity's context becomes available. It also
 * routes default view-model creation through Hilt's activity factory, so injected view models can
 * be obtained.
 */
package com.cyronia.mileiq.maps;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.cyronia.mileiq.activities.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_GoogleMapActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  Hilt_GoogleMapActivity() {
    super();
    addContextListener();
  }

  /**
   * Double-checked locking on the volatile field yields a single manager even when several threads
   * call this.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * The flag is set before injecting, so a second context callback or a recursive call does
   * nothing.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((GoogleMapActivityInjector) generatedComponent()).inject((GoogleMapActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  private void addContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectIfNeeded();
          }
        });
  }

  /**
   * Wraps the superclass factory, which Hilt falls back to for view models it does not provide.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
