/*
 * Payment history upload built on ClassJson that targets the PaymentHistory class with no object
 * id, and that always reports it should upload.
 */
package com.cyronia.mileiq.service.managers.types.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.managers.JsonMapperProvider;

public class PaymentHistory extends ClassJson {

    public static PaymentHistory create(String objectId, String paymentHistory) {

        final PaymentHistory event = new PaymentHistory();

        // objectId serves both as the user id and as input to the JSON builder; the null
        // classObjectId means ClassJson.compare matches this record only against others with a
        // null id.
        event.init(objectId, "PaymentHistory", null, JsonMapperProvider.createPaymentHistoryJson(objectId, paymentHistory).toString());

        return event;
    }

    @Override
    public boolean shouldUpload() {
        return true;
    }

    @Override
    @JsonIgnore
    public String getType() {
        return "PaymentHistory_Rest";
    }
}
