/*
 * Maps a stored payment code to a constant by its position in declaration order.
 */
package com.cyronia.mileiq.service.model;

/**
 * How a premium subscription was paid, from the payment code the server's subscription answer maps
 * to (RestApi.fetchPaymentMethod: 1 Apple, 2 Stripe, 3 Google, 4 Amazon, 5 O365, 6 MSA, else 0).
 */
public enum SubscriptionPaymentMethod {
    MIQSubscriptionPaymentMethodUnknown,
    MIQSubscriptionPaymentMethodApple,
    MIQSubscriptionPaymentMethodStripe,
    MIQSubscriptionPaymentMethodGoogle,
    MIQSubscriptionPaymentMethodAmazon,
    MIQSubscriptionPaymentMethodO365,
    MIQSubscriptionPaymentMethodMSA;

    public static SubscriptionPaymentMethod fromCode(Integer code) {
        SubscriptionPaymentMethod[] methods = values();
        // Null, negative or too-large codes give MIQSubscriptionPaymentMethodUnknown; so do 0 and
        // 7, while 2 gives the third constant. Codes stay correct only while the declaration order
        // is kept.
        return code == null || code < 0 || code >= methods.length ? MIQSubscriptionPaymentMethodUnknown : methods[code];
    }
}
