/*
 * Holds event-delivery settings as package-visible final fields that the constructor sets once. On
 * the way in it replaces a few out-of-range numbers with fixed values and copies the
 * private-attribute collection.
 */
package app.analytics;

import com.launchdarkly.sdk.AttributeRef;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class EventsConfig {
  final boolean enabled;
  final int capacity;
  final long timeoutMillis;
  final int maxRetries;
  final URI eventsUri;
  final long pollIntervalMillis;
  final boolean allowAnonymous;
  final boolean sendDiagnostics;
  final List<AttributeRef> privateAttributes;
  final EventStore store;
  final EventListener listener;
  final EventPolicy policy;

  public EventsConfig(boolean enabled,
                      int capacity,
                      EventListener listener,
                      long timeoutMillis,
                      EventStore store,
                      EventPolicy policy,
                      int maxRetries,
                      URI eventsUri,
                      long pollIntervalMillis,
                      boolean allowAnonymous,
                      boolean sendDiagnostics,
                      Collection<AttributeRef> privateAttributes) {
    this.enabled = enabled;
    // A negative capacity becomes 1, while zero and positive values are kept: -3 gives 1 and 0
    // stays 0.
    this.capacity = capacity < 0 ? 1 : capacity;
    this.listener = listener;
    this.timeoutMillis = timeoutMillis;
    this.store = store;
    this.policy = policy;
    // A negative retry count becomes 5. Zero and positive counts pass through unchanged.
    this.maxRetries = maxRetries < 0 ? 5 : maxRetries;
    this.eventsUri = eventsUri;
    this.pollIntervalMillis = pollIntervalMillis;
    this.allowAnonymous = allowAnonymous;
    this.sendDiagnostics = sendDiagnostics;
    // Copies the caller's collection so later changes to it don't reach this config. A null
    // collection gives an empty list.
    this.privateAttributes = privateAttributes == null ?
        Collections.<AttributeRef>emptyList() : new ArrayList<>(privateAttributes);
  }
}
