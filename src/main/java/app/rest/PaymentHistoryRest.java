/*
 * Builds an upload record for a payment receipt: the receipt and a user pointer go into a JSON
 * body tagged with the Google payment service and an unprocessed flag, stored under class
 * PaymentHistory with no object id.
 */
package app.rest;

import logging.Logger2;
import app.prefs.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryRest extends RestModel {
    private static JSONObject buildJson_FromProduct(String str, String str2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("receipt", str2);
            jSONObject.put("paymentService", "Google");
            jSONObject.put("isProcessed", 0);
            jSONObject.put("user", AppUtils.toUserPointer(str));
        } catch (JSONException e) {
            // A JSON error is logged, and the partly filled object is still returned.
            Logger2.info(e, "PaymentHistory_Json.createJsonObject");
        }
        return jSONObject;
    }

    @Override
    public String getDataType() {
        return "PaymentHistory_Rest";
    }

    @Override
    public boolean isComplete() {
        // Always complete, whatever the body holds.
        return true;
    }

    public static PaymentHistoryRest createPaymentHistory(String str, String str2) {
        PaymentHistoryRest paymentHistoryRest = new PaymentHistoryRest();
        paymentHistoryRest.setFields(str, "PaymentHistory", null, buildJson_FromProduct(str, str2).toString());
        return paymentHistoryRest;
    }
}
