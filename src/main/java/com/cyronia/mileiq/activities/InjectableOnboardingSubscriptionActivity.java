/*
 * Lets Hilt inject the onboarding subscription activity, which extends BaseActivity through this
 * class. A listener added in the constructor calls inject when the activity's context becomes
 * available. inject then fetches the generated component from the lazily built component manager,
 * casts it to the onboarding injector and calls injectMembers on this instance cast to its
 * concrete type. Only one manager exists per activity, guarded by a lock and a volatile field.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class InjectableOnboardingSubscriptionActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectableOnboardingSubscriptionActivity() {
        registerContextListener();
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        // Guards against repeat delivery: after the first call the injector is never invoked again
        // for this instance.
        if (!injected) {
            injected = true;
            OnboardingSubscriptionInjector injector =
                    (OnboardingSubscriptionInjector) this.generatedComponent();
            injector.injectMembers((OnboardingSubscriptionActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wrapping the inherited factory keeps it as the fallback for view models that Hilt does
        // not know about.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
