/*
 * Wraps a Parcelable event in an intent with one fixed action and extra key, and sends it through
 * LocalBroadcastManager, so only receivers in this process that are registered for that action get
 * it.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager; // was broadcast.BroadcastSender

public class BusEvents {
    public static void post(Context context, Parcelable event) {
        Intent intent = new Intent("com.cyronia.mileiq.action.ACTION_POST_MAIN_BUS");
        intent.putExtra("EXTRA_PARCELABLE_EVENT", event);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
