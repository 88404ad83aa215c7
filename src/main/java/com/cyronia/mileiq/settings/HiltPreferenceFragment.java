/*
 * Base for preference fragments whose members are injected from a Hilt fragment component. The
 * component manager is created lazily once and shared; either onAttach overload wraps the host
 * context in a component context, then injects once into this instance cast to
 * CombinedSettingsFragment. getContext and onGetLayoutInflater hand out that wrapped context, so
 * lookups and inflated views resolve through the component.
 */
package com.cyronia.mileiq.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltPreferenceFragment extends PreferenceFragmentCompat implements GeneratedComponentManager<Object> {
  // The component manager that holds the fragment component.
  private volatile FragmentComponentManager componentManager;

  // Used to ensure synchronization on the componentManager when initializing.
  private final Object lock = new Object();

  // Used to check if injection is needed or not.
  private boolean injected = false;

  /**
   * Wrapper around the fragment's base context, created once on first need and reused afterwards.
   */
  private ContextWrapper componentContext;
  private boolean hasComponentContext;

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When this flag is true, getContext keeps returning the wrapper even after the base context
      // becomes null.
      hasComponentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Called by componentManager() to create the manager.
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects members once, during {@link #onAttach(Context)}.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting so the other onAttach overload, or a later attach, does not inject
      // again; the casts throw ClassCastException if the component lacks the injector or this is
      // not a CombinedSettingsFragment.
      injected = true;
      ((CombinedSettingsFragmentInjector) generatedComponent())
              .inject((CombinedSettingsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Before attachment there is no context; return null without creating the component context.
    if ((super.getContext() == null) && !hasComponentContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater into a component-wrapped context lets inflated views reach the fragment
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The stored component context must belong to the same activity.
    ContextWrapper wrapper = componentContext;
    // Throws IllegalStateException when an existing wrapper belongs to a different activity than
    // the one now attaching.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking on lock: the volatile field lets readers skip the lock once the
      // manager is set, and the inner check stops two threads from each creating one.
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models are looked up through Hilt, with the default as
    // fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
