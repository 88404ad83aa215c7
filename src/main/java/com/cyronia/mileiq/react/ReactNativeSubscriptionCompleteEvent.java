/*
 * An empty class whose type alone identifies this signal to receivers.
 */
package com.cyronia.mileiq.react;

public class ReactNativeSubscriptionCompleteEvent {
}
