/*
 * Adds Hilt injection to an activity. The constructor registers a context-available listener, and
 * when it fires it casts the lazily created generated component to ActivityInjector and injects
 * the activity as a PermissionsActivity. The component manager is built once under double-checked
 * locking and shared by every generatedComponent call.
 */
package com.cyronia.mileiq.permissions.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.cyronia.mileiq.activities.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PermissionsActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_PermissionsActivity() {
        super();
        // The listener has to be registered in the constructor, before onCreate dispatches context
        // availability. That way fields are injected before any subclass code that runs after
        // super.onCreate.
        _initHiltInternal();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // The volatile field plus a second check under the lock ensures that only one manager is
        // created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
    * @return the ActivityComponentManager for this Object.
    */
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set first, so a repeated dispatch or a reentrant call does not inject
            // twice.
            injected = true;
            ActivityInjector injector = (ActivityInjector) generatedComponent();
            PermissionsActivity permissionsActivity = UnsafeCasts.unsafeCast(this);
            injector.injectActivity(permissionsActivity);
        }
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
                @Override
                public void onContextAvailable(Context context) {
                    inject();
                }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models are resolved through Hilt's activity factory, which wraps the superclass
        // factory.
        return DefaultViewModelFactories.getActivityFactory(
            /* owner */ this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }}
