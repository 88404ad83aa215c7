/*
 * Dialog fragment base that gives its subclass a Hilt component: on attach it wraps the host
 * context once, then injects once through ComponentEntryPoints. The component manager is created
 * lazily and shared across threads. getContext and the layout inflater both hand out wrapped
 * contexts, so views and ViewModels resolve the same component.
 */
package app.drivelist.delete;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.cyronia.mileiq.ComponentEntryPoints;

/**
 * Dialog variant of the Hilt base; same attach, context and one-time injection rules as the other
 * generated fragments.
 */
public abstract class HiltFragmentBase extends DialogFragment implements GeneratedComponentManager<Object> {

  /**
   * Wraps the first host context and is reused afterwards, which is why onAttach(Activity) checks
   * that it still belongs to the current activity.
   */
  private ContextWrapper componentContext;
  /**
   * Captured with the wrapper: true when the get-context fix is off, which lets getContext return
   * the wrapper even while detached.
   */
  private boolean hasContext;

  /**
   * Volatile, so a thread that sees it non-null also sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  /**
   * Package-private constructor, so only subclasses in this package can extend it.
   */
  HiltFragmentBase() {}

  private void ensureContext() {
    // The wrapper is built once and kept across later calls and re-attaches.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Both fields are set in the same block, so hasContext never changes after the first attach.
      hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Return null while detached unless the get-context fix is disabled.
    if (super.getContext() == null && !hasContext) {
      return null;
    }
    // Once past the check, callers get the wrapper, never the raw host context.
    ensureContext();
    return componentContext;
  }

  /**
   * super.onAttach runs first because ensureContext reads super.getContext, which the attach sets.
   * The framework's onAttach(Context) also calls onAttach(Activity) when the host is an activity,
   * so injection may already have happened there.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  /**
   * Runs on each inflater request and wraps afresh each time, rather than reusing
   * componentContext.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with the component context lets views inflated here resolve the same
    // Hilt component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager getComponentManager() {
    // Grab a local var to ensure a single read on a volatile field.
    FragmentComponentManager result = componentManager;
    if (result == null) {
      synchronized (lock) {
        result = componentManager;
        if (result == null) {
          // Double-checked locking: the second read under the lock stops two threads each creating
          // a manager.
          componentManager = result = createComponentManager();
        }
      }
    }
    return result;
  }

  /**
   * Creates the component manager; subclasses may override the creation logic.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Only DeleteDriveDialog may extend this class: the cast throws ClassCastException for any other
   * subclass.
   */
  protected void inject() {
    if (!injected) {
      // Set before injecting so a second onAttach call does not inject again.
      injected = true;
      ((ComponentEntryPoints) generatedComponent()).inject(((DeleteDriveDialog) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Null on the first attach, so the check below passes then.
    ContextWrapper wrappedContext = componentContext;
    // A retained fragment re-attached to a different activity would keep a component tied to the
    // old one, so this fails fast instead.
    Preconditions.checkState(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    ensureContext();
    inject();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt-injected ViewModels can be created for this fragment.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Goes through getComponentManager, so the first call creates the manager.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
