/*
 * Hooks SettingsFragment into Hilt by wrapping the host context, building a per-fragment component
 * on demand and injecting the fragment's members when it attaches. initializeContext makes the
 * wrapper that getContext and both onAttach overloads share. getComponentManager supplies the
 * component that injectOnce casts to SettingsFragment_GeneratedInjector. On attach the order is
 * super.onAttach, then context setup, then injection, so injected members are ready before
 * onCreate runs. The shared state is the wrapper, the manager created on first use and the
 * injected flag.
 */
package preferences;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_SettingsFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created once by initializeContext and returned by every later getContext call.
     */
    private ContextWrapper contextWrapper;
    /**
     * Read by getContext to decide whether a detached fragment still returns the wrapper.
     */
    private boolean hasHiltContext;
    /**
     * Built at most once, on the first getComponentManager call, and kept for the fragment's
     * lifetime.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Written only by injectOnce; once true it stays true for the fragment's lifetime.
     */
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    Hilt_SettingsFragment() {
        super();
    }

    /**
     * Builds the wrapper once, on first attach or first getContext call; later calls keep the
     * first wrapper even if the base context changes.
     */
    private void initializeContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only while the fragment is detached and the context-fix flag was not set;
        // otherwise the wrapped Hilt context is handed out.
        if (super.getContext() == null && !this.hasHiltContext) return null;
        initializeContext();
        return this.contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        // In AndroidX this super call also runs onAttach(Activity) when the host has an activity,
        // so the check and injection usually happen there first and the next two calls find their
        // work done.
        super.onAttach(context);
        initializeContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a Hilt wrapper so views inflated by this fragment can reach
        // the fragment's component.
        return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
    }

    /**
     * Double-checked locking; the volatile field makes the fully built manager visible to other
     * threads without taking the lock on every call.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    /**
     * A subclass can override this to supply its own manager; it is called at most once, under
     * componentLock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    /**
     * Flag is set before injecting, so a second attach never injects twice, even if the first
     * injection throws.
     */
    protected void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            ((SettingsFragment_GeneratedInjector)this.generatedComponent()).injectSettingsFragment((SettingsFragment)UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // A retained fragment reattached to a new activity would keep a wrapper bound to the old
        // one, so that case fails fast here.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeContext();
        this.injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt builds the view models it knows and the rest fall back
        // to the default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
