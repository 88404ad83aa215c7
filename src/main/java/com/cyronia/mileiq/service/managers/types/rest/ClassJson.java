/*
 * Generic upload record holding a target class name, an optional object id within that class, and
 * a JSON string. save hands all three to AnalyticsTracker.saveObject with the default options. The
 * record asks for upload only when json is non-empty. compare decides whether two records carry
 * the same content: it matches class, object id and user id, then compares the parsed JSON.
 */
package com.cyronia.mileiq.service.managers.types.rest;

import android.content.Context;

import bolts.Task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassJson extends UploadDataTypeJson {

    /**
     * Id of the object within rest_class that is passed to saveObject; it may be null, as
     * PaymentHistory sets it.
     */
    @JsonProperty
    public String objectId;

    @JsonProperty
    public String rest_class;

    static public ClassJson create(String objectId, String restClass, String classObjectId, String json) {
        final ClassJson contact = new ClassJson();
        contact.init(objectId, restClass, classObjectId, json);
        return contact;
    }

    @Override
    public boolean shouldUpload() {
        return(json != null && json.length() > 0);
    }

    /**
     * Mind the argument order: objectId becomes the user id, while classObjectId fills the
     * objectId field.
     */
    void init(String objectId, String rest_class, String classObjectId, String json) {
        this.setUserId(objectId);
        this.rest_class = rest_class;
        this.objectId = classObjectId;
        this.json = json;
    }

    @Override
    public Task<java.lang.Void> save(Context context) {
       return AnalyticsTracker.getInstance().saveObject(context, rest_class, objectId, json, AnalyticsTracker.DEFAULT_SAVE_OPTIONS).makeVoid();
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "ClassJson";
    }

    /**
     * Returns true only when rest_class matches, both objectIds are null or equal, user ids are
     * equal, and both json strings parse to objects that PreferenceStore.jsonEquals counts as
     * equal; a parse failure is printed and yields false.
     */
    static public boolean compare(ClassJson sourceValue, ClassJson destValue) {
        boolean result = false;
        // The two negated clauses reject pairs where exactly one id is null, so the equals call
        // runs only when both are non-null; for example, null against "x" fails and null against
        // null passes.
        if (sourceValue.rest_class.equals(destValue.rest_class)
        && !(sourceValue.objectId == null && destValue.objectId != null)
        && !(sourceValue.objectId != null && destValue.objectId == null)
        && (sourceValue.objectId == null || sourceValue.objectId.equals(destValue.objectId))
        && sourceValue.getUserId().equals(destValue.getUserId())) {
            // Compare the values
            try {
                JSONObject source = new JSONObject(sourceValue.json);
                JSONObject dest = new JSONObject(destValue.json);
                result = PreferenceStore.jsonEquals(source, dest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return(result);
    }
}
