/*
 * Registers broadcast receivers under a string key so that each key is registered at most once,
 * and unregisters them by key. Both methods are synchronized on the single instance, and the key
 * map is static.
 */
package app.analytics2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry to register the broadcast receivers. This is to eliminate
 * multiple registrations under the same key.
 */
public class ReceiverRegistry {
    private static final ReceiverRegistry instance = new ReceiverRegistry();

    private static Map<String, BroadcastReceiver> receivers = new HashMap<>();


    private ReceiverRegistry() {

    }

    public static ReceiverRegistry getInstance() {
        return instance;
    }


    public synchronized void registerReceiver(Context context, String receiverKey, BroadcastReceiver receiverToRegister, List<String> actions) {
        if (context != null && receiverToRegister != null) {
            // A key that is already present is skipped even if a different receiver is passed, so
            // the first receiver stays registered.
            if(!receivers.containsKey(receiverKey)) {
                IntentFilter intentFilter = new IntentFilter();
                // With null or empty actions, the receiver is registered with an empty filter.
                if (actions != null && !actions.isEmpty()) {
                    for (String action : actions) {
                        intentFilter.addAction(action);
                    }
                }

                context.registerReceiver(receiverToRegister, intentFilter);
                receivers.put(receiverKey, receiverToRegister);
            }
        }
    }

    public synchronized void unregisterReceiver(Context context, String receiverKey) {
        if (context != null && receivers.containsKey(receiverKey)) {
            // The entry is removed only after unregisterReceiver returns, so if that call throws,
            // the key stays in the map.
            context.unregisterReceiver(receivers.get(receiverKey));
            receivers.remove(receiverKey);
        }
    }
}
