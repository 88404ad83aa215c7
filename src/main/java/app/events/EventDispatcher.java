/*
 * Accepts an event for a transport context and reports the outcome through a callback.
 */
package app.events;

import app.transport.EventInternal;
import app.transport.TransportContext;

import app.client.TransportCallback;

public interface EventDispatcher {
    void dispatch(TransportContext transportContext, EventInternal eventInternal, TransportCallback callback);
}
