/*
 * Source-retained annotation whose int constants name six subscription states, 0 through 5. The
 * annotation is dropped at compile time, but its constants remain usable as plain ints.
 */
package com.cyronia.mileiq.service.api.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SubscriptionStatus {
    int PAYMENT_FAILING = 0;
    int EXPIRED = 1;
    int CANCELLED = 2;
    int EXPIRE_NEXT_MONTH = 3;
    int DEFAULT = 4;
    int CARD_EXPIRING = 5;
}
