/*
 * Keeps the host activity's callbacks while the fragment is attached and a shared do-nothing
 * implementation otherwise, so subclasses can call callbacks at any time without a null check.
 */
package alldrives;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A fragment that reports to its host through {@link FragmentCallbacks}; the host activity must
 * implement them. Detached, it reports to no one.
 */
public class CallbackFragment extends Fragment {
    /**
     * Shared by every instance; each method ignores its call, so a callback made after onDetach is
     * lost rather than failing.
     */
    private static final FragmentCallbacks NO_OP_CALLBACKS = new FragmentCallbacks() {
        @Override
        public void refreshMenu() {
        }

        @Override
        public void onIndexChanged(int index) {
        }

        @Override
        public void setResult(int resultCode) {
        }
    };

    protected FragmentCallbacks callbacks = NO_OP_CALLBACKS;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement FragmentCallbacks fails here, at attach, rather than at
        // the first callback.
        if (!(context instanceof FragmentCallbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        callbacks = (FragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        // Reset before super.onDetach, so the fragment stops holding the activity once it is
        // detached.
        callbacks = NO_OP_CALLBACKS;
        super.onDetach();
    }
}
