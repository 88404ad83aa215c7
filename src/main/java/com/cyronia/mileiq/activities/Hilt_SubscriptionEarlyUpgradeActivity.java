/*
 * Extends CommonActivity so that its behaviour stays in the chain. The listener registered in the
 * constructor injects once the context is available, which falls inside super.onCreate. The
 * component is built lazily and only once, then cast to the activity's injector interface. The
 * default view-model factory is wrapped to let Hilt supply view models.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of SubscriptionEarlyUpgradeActivity: builds the activity component lazily and injects the activity once its
 * context is available.
 */
public abstract class Hilt_SubscriptionEarlyUpgradeActivity extends CommonActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_SubscriptionEarlyUpgradeActivity() {
    super();
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The check is repeated inside the lock so that concurrent first callers share one
        // manager; volatile makes the assignment visible outside the lock.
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
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Raised first, so any further inject call does nothing. The cast throws if the component
      // lacks SubscriptionEarlyUpgradeActivityInjector.
      injected = true;
      ((SubscriptionEarlyUpgradeActivityInjector) generatedComponent()).inject(UnsafeCasts.<SubscriptionEarlyUpgradeActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
