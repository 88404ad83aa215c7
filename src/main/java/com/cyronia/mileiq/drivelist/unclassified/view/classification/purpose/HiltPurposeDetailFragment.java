/*
 * Hilt layer over ClassifyPurposeDialog that wraps the host context, builds its component manager
 * on first use and injects once on attach. Either onAttach overload ensures the wrapper, then
 * inject casts the generated component to BusinessPurposeListener and passes this instance as a
 * BusinessPurposeDialog. getContext and the inflater hand out wrappers bound to this fragment.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import purposeinjection.BusinessPurposeListener;

/**
 * Hilt layer over ClassifyPurposeDialog: it holds the fragment's component manager and reaches the
 * component through this object cast as GeneratedComponentManager.
 */
public abstract class HiltPurposeDetailFragment extends ClassifyPurposeDialog implements GeneratedComponentManager<Object> {

  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();

  private ContextWrapper componentContext;
  private boolean hasContext;

  /**
   * Both onAttach overloads call inject; this flag makes only the first call reach the listener.
   */
  private boolean injected = false;

  private void ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // Checks the volatile field, then again under the lock, so concurrent first calls build one
    // manager; the field is read once more for the return.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Built directly, with no overridable hook to substitute another manager.
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory wraps the superclass factory as its fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public Context getContext() {
    // Return null while detached unless the get-context fix is disabled.
    if (super.getContext() == null && !hasContext) {
      return null;
    }
    ensureContext();
    // The wrapper is built once and kept, so calls that pass the guard all return the same object.
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context bound to this fragment rather than the bare inflater context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      BusinessPurposeListener test = (BusinessPurposeListener) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
      // The cast fails with ClassCastException unless the concrete subclass is a
      // BusinessPurposeDialog.
      test.onBusinessPurposeDialogAttached(((BusinessPurposeDialog) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Throws IllegalStateException if an earlier attach wrapped a context from a different
    // activity.
    Preconditions.checkState(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    ensureContext();
    inject();
  }
}
