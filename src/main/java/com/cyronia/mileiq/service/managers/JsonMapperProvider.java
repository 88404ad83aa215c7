/*
 * Holds the one Jackson mapper for the older code, along with org.json helpers for upload records.
 * The helpers merge objects, build a payment record that points at its user, and wrap a class row
 * as an upload record. enqueue turns such a record into an UploadStringData row in UploadDatabase.
 * The JSON helpers log their errors and go on instead of throwing, and so does enqueue.
 */
package com.cyronia.mileiq.service.managers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyronia.mileiq.service.db.Database;
import com.cyronia.mileiq.service.managers.types.UploadDataType;
import com.cyronia.mileiq.service.managers.types.rest.ClassJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

import app.upload.UploadDatabase;
import app.upload.UploadStringData;

import logging.Logger2;

/** The legacy layer's JSON helpers: the shared object mapper and the upload records' JSON. */
public final class JsonMapperProvider {

    /**
     * Built once and shared; unknown properties are ignored, so extra fields from the server don't
     * make reading fail.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonMapperProvider() {
    }

    public static ObjectMapper getObjectMapper() {
        return MAPPER;
    }

    /** Copies every key of extra into json (replacing what json had). */
    public static void mergeJson(JSONObject json, JSONObject extra) {
        // A null extra is a no-op.
        if (extra == null) {
            return;
        }
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                // Keys already in json are overwritten; keys only in json are kept.
                json.put(key, extra.opt(key));
            } catch (JSONException e) {
                Logger2.error(e, "mergeJson");
            }
        }
    }

    /** The payment record (JSON text) with the paying user as a pointer. */
    public static JSONObject createPaymentHistoryJson(String userObjectId, String paymentHistory) {
        JSONObject json;
        try {
            json = new JSONObject(paymentHistory);
        } catch (JSONException e) {
            Logger2.error(e, "createPaymentHistoryJson");
            json = new JSONObject();
        }
        try {
            // Set after parsing, so it replaces any "user" key in the text.
            json.put("user", AnalyticsTracker.createUserPointer(userObjectId));
        } catch (JSONException e) {
            Logger2.error(e, "createPaymentHistoryJson");
        }
        return json;
    }

    /** Stores the record's JSON at the end of the pending-upload queue (a failed write is logged). */
    public static void enqueue(UploadDatabase database, UploadDataType uploadDataType) {
        try {
            // Each row gets a random UUID, so two enqueues of the same record make two separate
            // rows; the time is the moment of queuing.
            database.addUploadData(new UploadStringData(uploadDataType.write(), Database.UPLOADS, -1L,
                    System.currentTimeMillis(), -1L, 0, UUID.randomUUID().toString(), null));
        } catch (IOException e) {
            Logger2.error(e, "enqueue");
        }
    }

    /** An upload-queue record that writes the JSON to the class's row with that id. */
    public static UploadDataType createUploadData(String userObjectId, String className, String objectId, String json) {
        return ClassJson.create(userObjectId, className, objectId, json);
    }
}
