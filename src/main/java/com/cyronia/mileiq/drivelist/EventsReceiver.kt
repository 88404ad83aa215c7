/*
 * Acts on a single custom broadcast action and hands its event extra to the event bus from
 * UserManager; intents with any other action are ignored.
 */
package com.cyronia.mileiq.drivelist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import app.analytics2.UserManager

// Relays events received by broadcast onto the in-process event bus.
class EventsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && "com.cyronia.mileiq.action.ACTION_POST_MAIN_BUS" == intent.action) {
            // A parcelable extra takes precedence over the serializable one. If neither extra is
            // present, the event is null and is still posted.
            val event = if (intent.hasExtra("EXTRA_PARCELABLE_EVENT")) {
                intent.getParcelableExtra<Parcelable>("EXTRA_PARCELABLE_EVENT")
            } else {
                intent.getSerializableExtra("EXTRA_EVENT")
            }
            UserManager.getEventBus().post(event)
        }
    }
}
