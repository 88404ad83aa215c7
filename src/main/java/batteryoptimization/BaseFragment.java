/*
 * Makes the fragment take part in injection. onAttach builds a context wrapper tied to the
 * fragment component and then injects the fragment. getContext and the layout inflater hand out
 * wrapped contexts from then on. The component manager is created lazily and backs
 * generatedComponent, which inject casts to BatteryOptimizationFragmentInjector, so the subclass
 * must be a BatteryOptimizationFragment for the cast to work.
 */
package batteryoptimization;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of BatteryOptimizationFragment: supplies a component context and the Hilt view-model
 * factory, and injects the fragment once when attached.
 */
public abstract class BaseFragment
  extends Fragment
  implements GeneratedComponentManager<Object> {
  /**
   * Wraps the attach context so lookups go through the fragment component; created once.
   */
  private ContextWrapper contextWrapper;
  /**
   * This flag is set from FragmentGetContextFix. When it is true, getContext keeps returning the
   * wrapper even after super.getContext() becomes null on detach.
   */
  private boolean contextChecked;

  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();

  BaseFragment() {}

  /**
   * Guards inject, which both onAttach overloads reach, often during a single attach.
   */
  private boolean injected = false;

  @Override
  public Context getContext() {
    // Before attachment, and while no valid context has been seen, returns null like a plain
    // fragment.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }

    initContext();
    return contextWrapper;
  }

  private void initContext() {
    if (contextWrapper == null) {
      // The wrapper is built only on the first call. Later attaches reuse it, which is why
      // onAttach(Activity) checks that the activity has not changed.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    // The wrapper is set up before injection runs, and the injected flag keeps a second attach
    // from injecting again.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater gets the component context too, so inflated views can be injected.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Returns the component manager of this fragment, creating it on first use.
   */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking; the volatile field makes the created manager visible to other
    // threads.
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
   * Creates the component manager.
   */
  protected FragmentComponentManager createComponentManager() {
    // The method can be overridden. getComponentManager calls it at most once per instance, inside
    // the lock.
    return new FragmentComponentManager(this);
  }

  /**
   * Inject this fragment.
   */
  protected void inject() {
    // Both onAttach overloads call this, and the flag keeps injection to a single run per
    // instance.
    if (!injected) {
      // The flag is set before the inject call, so an injection that throws is not retried on a
      // later attach.
      injected = true;
      ((BatteryOptimizationFragmentInjector) generatedComponent()).inject((BatteryOptimizationFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Hilt Fragments should not be retained on config changes.
    boolean isConsistent = contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity;
    // Throws IllegalArgumentException when an existing wrapper belongs to a different activity.
    // The first attach always passes because the wrapper is still null then.
    Preconditions.checkArgument(
      isConsistent,
      "onAttach called multiple times with different Context! Hilt Fragments should not be"
        + " retained.");
    initContext();
    inject();
  }

  @Override
  public final Object generatedComponent() {
    // Every call goes through getComponentManager, so whichever caller comes first creates the
    // manager.
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The fragment's default view-model factory is wrapped so Hilt view models get injected. For
    // other classes, the factory from super is passed in for Hilt to use.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
