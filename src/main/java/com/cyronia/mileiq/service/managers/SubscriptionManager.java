/*
 * Turns the signed-in user's numeric subscription code into a SubscriptionType by its position in
 * the enum's declaration order.
 */
package com.cyronia.mileiq.service.managers;

import app.analytics2.UserManager;

/**
 * The signed-in user's subscription type as the older screens name it (the user record's
 * subscriptionType code, app.analytics2.SubscriptionManager.getSubscriptionName's order).
 */
public class SubscriptionManager {

    public enum SubscriptionType {
        SUBSCRIPTION_TYPE_FREE,
        SUBSCRIPTION_TYPE_COMP,
        SUBSCRIPTION_TYPE_MONTHLY,
        SUBSCRIPTION_TYPE_ANNUAL,
        SUBSCRIPTION_TYPE_ORG_UNDER_QUOTA,
        SUBSCRIPTION_TYPE_ORG_OVER_QUOTA,
        SUBSCRIPTION_TYPE_O365,
        SUBSCRIPTION_TYPE_UNKNOWN
    }

    public static SubscriptionType getSubscriptionType() {
        int code = UserManager.getInstance().getSubscriptionType();
        SubscriptionType[] types = SubscriptionType.values();
        // Only codes 0 to 6 index the array, because length minus one leaves out
        // SUBSCRIPTION_TYPE_UNKNOWN itself. Code 3 gives SUBSCRIPTION_TYPE_ANNUAL, while -1, 7 or
        // 12 all give SUBSCRIPTION_TYPE_UNKNOWN. Reordering the constants changes every mapping.
        return code >= 0 && code < types.length - 1 ? types[code] : SubscriptionType.SUBSCRIPTION_TYPE_UNKNOWN;
    }
}
