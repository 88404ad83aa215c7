/*
 * Base of the records that are serialised for upload. It provides shared user-id handling and JSON
 * round-tripping through a single ObjectMapper. On write, Jackson adds a "class" property that
 * holds the subtype name, and read uses that name to pick the concrete class from the subtype
 * table. Subclasses supply getType, shouldUpload and save, and unknown JSON properties are ignored
 * on read.
 */
package com.cyronia.mileiq.service.managers.types;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task; // was b.m

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.cyronia.mileiq.service.managers.JsonMapperProvider;
import com.cyronia.mileiq.service.managers.types.parse.Arrival;
import com.cyronia.mileiq.service.managers.types.parse.Departure;
import com.cyronia.mileiq.service.managers.types.parse.PaymentHistory;
import com.cyronia.mileiq.service.managers.types.parse.TransitData;
import com.cyronia.mileiq.service.managers.types.rest.ClassJson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// annotation for serialization
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes({
        // These names are the values stored in "class"; renaming one would stop JSON already
        // written under the old name from being read back as that type.
        @JsonSubTypes.Type(name = "TransitData", value = TransitData.class),
        @JsonSubTypes.Type(name = "TransitData_Rest", value = com.cyronia.mileiq.service.managers.types.rest.TransitData.class),
        @JsonSubTypes.Type(name = "Arrival", value = Arrival.class),
        @JsonSubTypes.Type(name = "Arrival_Rest", value = com.cyronia.mileiq.service.managers.types.rest.Arrival.class),
        @JsonSubTypes.Type(name = "Departure", value = Departure.class),
        @JsonSubTypes.Type(name = "Departure_Rest", value = com.cyronia.mileiq.service.managers.types.rest.Departure.class),
        @JsonSubTypes.Type(name = "PaymentHistory", value = PaymentHistory.class),
        @JsonSubTypes.Type(name = "PaymentHistory_Rest", value = com.cyronia.mileiq.service.managers.types.rest.PaymentHistory.class),
        @JsonSubTypes.Type(name = "ClassJson", value = ClassJson.class)
})
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "class", use = JsonTypeInfo.Id.NAME)
public abstract class UploadDataType {
    @JsonIgnore
    public String getUserId() {
      return userId;
    }

    @JsonIgnore
    public void setUserId(String userId) {
      this.userId = userId;
    }

    // Accepts the "parseUserId" property as the user id.
    @JsonProperty("parseUserId")
    public void setParseUserId(String userId) {
      // Writes the same field as setUserId, so when JSON holds both "userId" and "parseUserId" the
      // one read last wins.
      this.userId = userId;
    }


    /**
     * Every subclass returns its datatype string
     */
    @JsonIgnore
    public abstract String getType();

    /**
     * The userId with which the object will be saved
     */
    @JsonProperty("userId")
    String userId;

    public UploadDataType(String userId) {
        this.userId = userId;
    }

    public UploadDataType() {}

    /**
     * Returns true if the object provided has a valid userId
     */
    @JsonIgnore
    public boolean isValidUserId() {
        // TextUtils.isEmpty treats null and a zero-length id alike, so in both cases the id is not
        // valid.
        if (!TextUtils.isEmpty(userId)) {
            return true;
        }
        return false;
    }



    /**
     * Deserializes the string provided as an object of this type
     */
    public static UploadDataType read(String val) throws IOException {
        // Reads against the abstract base, so the concrete class comes from the "class" property.
        // A missing or unlisted name fails with a Jackson exception, which is an IOException.
        UploadDataType obj = JsonMapperProvider.getObjectMapper().readValue(val, UploadDataType.class);
        return obj;
    }

    public static UploadDataType read(InputStream objIs) throws IOException {
        // Stream form of the method above, with the same type resolution and the same failure
        // behaviour.
        UploadDataType obj = JsonMapperProvider.getObjectMapper().readValue(objIs, UploadDataType.class);
        return obj;
    }

  /**
     * Returns a string indicating the serialized content of the object.
     */
    public String write() throws IOException {
        // The output includes the "class" type name, so it can be passed straight back to read.
        return JsonMapperProvider.getObjectMapper().writeValueAsString(this);
    }

    public void write(OutputStream objectStream) throws IOException {
        // Writes the same JSON as write() does, but to the given stream.
        JsonMapperProvider.getObjectMapper().writeValue(objectStream, this);
    }

    /**
     * Returns true if this object should be uploaded.
     */
    public abstract boolean shouldUpload();

    /**
     * Saves the object
     */
    public abstract Task<Void> save(Context context);
}
