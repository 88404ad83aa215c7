/*
 * Carries no fields, so receivers recognize this signal only by its class.
 */
package com.cyronia.mileiq.react;

public class ReactNativeExitSubscriptionFlowEvent {
}
