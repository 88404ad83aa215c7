/*
 * Base activity that performs Hilt dependency injection for PostNotificationsPermissionActivity.
 * The constructor registers a context-available listener. When the context becomes available,
 * injectIfNeeded asks the activity component, which getComponentManager creates lazily, to inject
 * the activity once. The same component manager backs generatedComponent, and the default
 * ViewModel factory is wrapped so that Hilt can supply view models.
 */
package com.cyronia.mileiq.permissions;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PostNotificationsPermissionActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile makes the unlocked read in getComponentManager see a fully created manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_PostNotificationsPermissionActivity() {
    setupContextListener();
  }

  /**
   * Lazily creates the component manager using double-checked locking.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so a repeated context callback does not inject again.
      injected = true;
      ((PostNotificationsPermissionInjector) generatedComponent()).injectActivity((PostNotificationsPermissionActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  /**
   * Subclasses can override this to supply a different manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
