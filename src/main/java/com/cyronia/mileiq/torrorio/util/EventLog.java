/*
 * Forwards each logged event string to one static listener, and drops the event while no listener
 * is set.
 */
package com.cyronia.mileiq.torrorio.util;

/** The detection engine's event log: events go to the listener the app sets (AppLog sets EventLogListener). */
public final class EventLog {

    /** Receives each logged event. */
    public interface Listener {
        void onEvent(String event);
    }

    private static volatile Listener listener;

    private EventLog() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void log(String event) {
        // Read once into a local so that a concurrent setListener(null) between the check and the
        // call can't lead to a call on null.
        Listener l = listener;
        if (l != null) {
            l.onEvent(event);
        }
    }
}
