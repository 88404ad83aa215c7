/*
 * Holds a typed reference to an object by class name and id. Jackson reads it through the
 * annotated constructor, while makeParseObjectReference builds the same shape as an org.json
 * pointer.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParseObjectReference
{
    public String __type;
    public String className;
    public String objectId;

    ParseObjectReference()
    {
    }

    public ParseObjectReference(@JsonProperty("__type") String type,
            @JsonProperty("className") String className,
            @JsonProperty("objectId") String objectId)
    {

        __type = type;
        this.className = className;
        this.objectId = objectId;
    }



    /**
     * Builds {"__type":"Pointer", className, objectId}; if a put throws JSONException, it is
     * logged and null is returned, so callers must handle null.
     */
    public static JSONObject makeParseObjectReference(String className, String objectId)
    {
        JSONObject pointer = null;
        try {
            pointer = new JSONObject();
            pointer.put("__type", "Pointer");
            pointer.put("className", className);
            pointer.put("objectId", objectId);
        } catch (JSONException ex) {
            AnalyticsTracker.logException("makeParseObjectReference", ex);
            pointer = null;
        }
        return pointer;
    }
}
