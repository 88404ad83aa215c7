/*
 * Base activity that injects AutoReportActivity members from a lazily built Hilt activity
 * component. The constructor registers a context-available listener, so injection runs when the
 * activity first gets a context, and the injected flag limits it to once.
 */
package com.cyronia.mileiq.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.cyronia.mileiq.activities.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AutoReportActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  // The component manager that holds the activity component.
  private volatile ActivityComponentManager componentManager;

  // Used to ensure synchronization on the componentManager when initializing.
  private final Object lock = new Object();

  // Used to check if injection is needed or not.
  private boolean injected = false;

  Hilt_AutoReportActivity() {
    // Registering in the constructor puts the listener in place before any context becomes
    // available.
    registerContextListener();
  }

  // Called by componentManager() to create the manager.
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects members once, when a context becomes available.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before the call so a repeated context event does not inject twice; the casts throw
      // ClassCastException if the component lacks the injector interface or this is not an
      // AutoReportActivity.
      injected = true;
      ((AutoReportActivityInjector) generatedComponent())
              .injectAutoReportActivity(
                      (AutoReportActivity)
                              UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking: readers skip the lock once the volatile field is set, and the
      // inner check keeps two threads from each creating a manager.
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectIfNeeded();
          }
        });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt-provided view models resolve, with the default as
    // fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
