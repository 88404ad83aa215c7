/*
 * Posts a ConnectivityEvent on the UploadService bus when a connectivity or Wi-Fi state broadcast
 * reports a connected Wi-Fi or mobile network. Every other state or network type posts nothing.
 */
package com.cyronia.mileiq.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cyronia.mileiq.service.events.ConnectivityEvent;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.service.UploadService;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
            WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

            NetworkInfo networkInfo = null;
            try {
                // A failed read is logged and leaves networkInfo null. A null networkInfo keeps
                // state UNKNOWN, which posts no event.
                networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            }
            catch (Exception ex) {
                AppLogger.log("NetworkChangeReceiver.onReceive", ex);
            }

            NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
            if (networkInfo != null) {
                state = networkInfo.getState();
            }

            final boolean connected;
            boolean wifi = false;
            boolean mobile = false;

            // Only CONNECTED sets a flag. Every other state breaks with both flags false.
            switch (state) {

                case CONNECTED:
                    if (networkInfo != null) {
                        // Example: CONNECTED with TYPE_WIFI gives wifi=true and mobile=false,
                        // which posts ConnectivityEvent(true, false).
                        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                            wifi = true;
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            mobile = true;
                        }
                    }
                    // FALLTHROUGH

                case DISCONNECTED:
                case DISCONNECTING:
                case CONNECTING:
                case SUSPENDED:
                case UNKNOWN:
                default:
                    break;
            }
            // A connected network of any other type, such as ethernet, leaves both flags false, so
            // no event is posted.
            connected = wifi || mobile;

            if (connected) {
                UploadService.getBus().post(new ConnectivityEvent(wifi, mobile));
            }
        }
    }
}
