/*
 * Carries two flags; mobile is not kept, only folded into connected.
 */
package com.cyronia.mileiq.service.events;

/**
 * Posted when a network connection has come up: whether it is wifi, and that one is there.
 */
public class ConnectivityEvent {
    public final boolean wifi;
    public final boolean connected;

    public ConnectivityEvent(boolean wifi, boolean mobile) {
        this.wifi = wifi;
        // wifi false with mobile true gives connected true; both false gives connected false.
        this.connected = wifi || mobile;
    }
}
