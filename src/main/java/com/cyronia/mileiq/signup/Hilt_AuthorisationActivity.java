/*
 * Gives an AppCompatActivity Hilt field injection. A context-available listener registered in the
 * constructor calls injectOnce, which takes the component from the lazily created
 * ActivityComponentManager and injects the activity as AuthorisationActivity. The default
 * ViewModel factory is wrapped by Hilt's activity factory, with the framework default as its
 * delegate.
 */
package com.cyronia.mileiq.signup;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AuthorisationActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_AuthorisationActivity() {
        super();
        // Registered here so the listener already exists when ComponentActivity reports its
        // context during onCreate, which is when injection happens.
        this.registerContextListener();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // Double-checked locking on a volatile field, so concurrent callers share one manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    protected void injectOnce() {
        if (!this.injected) {
            // Set before injecting, so repeated context callbacks inject at most once, and a
            // failed injection is not retried.
            this.injected = true;
            ((AuthorisationActivityComponent)this.generatedComponent()).injectAuthorisationActivity((AuthorisationActivity)UnsafeCasts.unsafeCast(this));
        }
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
