/*
 * Only a no-argument constructor and no fields, so the class itself is the whole message.
 */
package com.cyronia.mileiq.react;

public class ReactNativeUnbindStandAloneSubscriptionEvent {

    // -----------------------------------------------------------------
    // LIFECYCLE AND VALIDATION
    // -----------------------------------------------------------------
    public ReactNativeUnbindStandAloneSubscriptionEvent() {
    }
}
