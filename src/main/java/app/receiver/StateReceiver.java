/*
 * Broadcast receiver that hands every received intent straight to the broadcaster it was built
 * with, which decides what the broadcast means.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards received broadcasts to its {@link StateBroadcaster}.
 */
final class StateReceiver extends BroadcastReceiver {
    final StateBroadcaster owner;

    StateReceiver(StateBroadcaster broadcaster) {
        owner = broadcaster;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.onReceive(context, intent);
    }
}
