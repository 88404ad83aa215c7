package app.battery;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider; // was androidx.lifecycle.o0_2

import dagger.hilt.android.internal.managers.FragmentComponentManager; // was dagger.hilt.android.internal.managers.f_2

import dagger.hilt.internal.UnsafeCasts; // was xg.e_2

public abstract class BaseCompletedFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {
    private ContextWrapper contextWrapper;
    private boolean contextInjected;
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseCompletedFragment() {
    }

    /**
     * Wraps the host context once; later calls reuse the first wrapper.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when not attached and no wrapped context has been made yet.
        if (super.getContext() == null && !contextInjected) {
            return null;
        } else {
            initContext();
            return contextWrapper;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext(f_2.c(result, this));
    }

    public final f_2 getComponentManager() {
        // Double-checked locking on the volatile field builds the manager once even under
        // concurrent calls.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object y() {
        return getComponentManager().y();
    }

    protected void inject() {
        // The flag keeps injection to one run even though both onAttach variants call this.
        if (!injected) {
            injected = true;
            SecondSettingsFragmentInjector settingsFragmentInjector = (SecondSettingsFragmentInjector) y();
            settingsFragmentInjector.inject((DeviceSettingsCompletedFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // Fails when attached again to an activity other than the one already wrapped.
        dagger.hilt.internal.Preconditions.c(wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();

        inject();
    }

    @Override
    public o0_2.b_2 getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.b(this, super.getDefaultViewModelProviderFactory());
    }
}
