/*
 * Writes each event from the engine's log as an info line in the app log, prefixed "EventLog: ".
 * There is one shared instance, since the constructor is private.
 */
package com.cyronia.mileiq.torrorio.util;

import logging.Logger2;

/** Writes the detection engine's events into the app log. */
public final class EventLogListener implements EventLog.Listener {

    public static final EventLogListener INSTANCE = new EventLogListener();

    private EventLogListener() {
    }

    @Override
    public void onEvent(String event) {
        Logger2.info("EventLog: %s", event);
    }
}
