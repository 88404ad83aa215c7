package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.state.StateStore;

import app.util.Contexts;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps a broadcast receiver registered while enabled or while it has listeners,
 * and passes states on to its {@link StateListener}s via {@link #notifyListeners(Object)}.
 *
 * @param <StateT> The state type passed to listeners.
 */
public abstract class StateBroadcaster<StateT> {
    /**
     * The provided state store.
     */
    public final StateStore stateStore;

    /**
     * The filter used when registering the receiver.
     */
    private final IntentFilter intentFilter;

    /**
     * Keep track of registered listeners.
     */
    protected final Set<StateListener<StateT>> listeners = new HashSet<>();

    /**
     * The context to use when registering/unregistering receivers.
     */
    private final Context appContext;

    /**
     * The registered receiver, or null while none is registered.
     */
    private StateReceiver receiver = null;

    /**
     * Whether the receiver should stay registered even without listeners.
     */
    private volatile boolean enabled = false;

    protected StateBroadcaster(StateStore stateStore, IntentFilter intentFilter, Context appContext) {
        this.stateStore = stateStore;
        this.intentFilter = intentFilter;
        // Holds the application context rather than the given one, so the receiver registration
        // does not tie itself to a shorter-lived context.
        this.appContext = Contexts.applicationContext(appContext);
    }

    /**
     * Turns this broadcaster on or off and updates the receiver registration.
     *
     * @param value true to enable, false otherwise
     */
    public final synchronized void setEnabled(boolean value) {
        // The receiver stays registered while either this flag is set or any listener exists.
        enabled = value;
        updateReceiverRegistration();
    }

    /**
     * Whether a receiver is currently registered with {@link #appContext}.
     */
    public final synchronized boolean isReceiverRegistered() {
        return receiver != null;
    }

    /**
     * Registers the receiver while enabled or while there are listeners, and unregisters it otherwise.
     */
    private void updateReceiverRegistration() {
        // Registers at most once; the null check keeps a second registration from happening for
        // the same broadcaster.
        if ((enabled || !listeners.isEmpty()) && receiver == null) {
            receiver = new StateReceiver(this);
            appContext.registerReceiver(receiver, intentFilter);
        }
        // Unregisters only when both conditions for keeping it are gone, then clears the field so
        // a later call can register again.
        if (!enabled && listeners.isEmpty() && receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Called when our state receiver receives a broadcast we were interested in.
     * @param context passed in from the internal receiver.
     * @param intent  passed in from the internal receiver.
     */
    abstract protected void onReceive(Context context, Intent intent);

    public final synchronized void notifyListeners(StateT state) {
        // Iterates a copy so a listener that adds or removes listeners during its callback does
        // not disturb the loop.
        for (StateListener stateListener : new HashSet<>(listeners)) {
            stateListener.onStateChanged(state);
        }
    }
}
