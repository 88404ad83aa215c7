/*
 * Base for upload types whose payload is a prebuilt JSON string. The string serializes under the
 * key json, and the two extra setters let Jackson also fill it when it reads records stored under
 * the keys a or e.
 */
package com.cyronia.mileiq.service.managers.types.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.managers.types.UploadDataType;

public abstract class UploadDataTypeJson extends UploadDataType {
    public UploadDataTypeJson() { }

    public UploadDataTypeJson(String objectId) {
        super(objectId);
    }

    @JsonProperty("json")
    public String json;

    @JsonProperty("a")
    @Deprecated
    public void setJson(String json) {
        this.json = json;
    }

    @JsonProperty("e")
    @Deprecated
    public void setJson235(String json) {
        this.json = json;
    }
}
