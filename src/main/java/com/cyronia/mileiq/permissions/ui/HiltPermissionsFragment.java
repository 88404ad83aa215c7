/*
 * Adds Hilt injection to a fragment. On attach it wraps the host context in a component-aware
 * ContextWrapper. It then gets the generated component from a lazily built
 * FragmentComponentManager, casts it to FragmentInjector and injects the fragment as an
 * AllPermissionsFragment. Both onAttach overloads run this work, but the null check on
 * componentContext and the injected flag make it happen only once. The package-private constructor
 * limits subclasses to this package.
 */
package com.cyronia.mileiq.permissions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltPermissionsFragment extends Fragment implements GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    HiltPermissionsFragment() {
    }

    @Override
    public Context getContext() {
        // Before the first attach the host context is null and so is the result. With the fix
        // disabled, a wrapper built earlier is still returned after detach.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // The same call runs from onAttach(Activity); the injected flag turns the second one into
        // a no-op.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context wrapped around the fragment instead of the
        // bare host context.
        return inflater
            .cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
    * @return the FragmentComponentManager used for injecting the Fragment.
    */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        // This is double-checked locking. The volatile field lets the unlocked check see a manager
        // that another thread published, and the second check under the lock stops two threads
        // from each creating one.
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
    * Creates the FragmentComponentManager for the Fragment. This can be
    * overridden
    * by Fragment subclasses.
    *
    * @return the FragmentComponentManager for this Object.
    */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    private void initializeComponentContext() {
        // The wrapper is built only once, and a reattach keeps the first one.
        if (componentContext == null) {
            componentContext =
                    dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a reentrant or repeated call does nothing.
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            AllPermissionsFragment fragment = UnsafeCasts.unsafeCast(this);
            injector.injectFragment(fragment);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // If the fragment was first attached to activity A, the wrapper wraps A. A later attach to
        // activity B finds A, so this state check fails with the message below.
        Preconditions.checkState(wrappedContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models go through Hilt's fragment factory, with the superclass factory passed in as
        // its delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
