/*
 * Upload record that carries a JSON body with a REST class name, an object id and an enforce-put
 * flag, serialized by Gson under the names given. The factory methods and the payment subclass
 * fill the fields through setFields. Equality and hashing extend the parent's with these three
 * fields.
 */
package app.rest;

import upload.JsonUploadDataType;

import com.google.gson.annotations.SerializedName;

public class RestModel extends JsonUploadDataType {
    @SerializedName("objectId")
    private String objectId;
    @SerializedName("enforcePut")
    private boolean enforcePut = false;
    @SerializedName("rest_class")
    private String restClass = null;

    public static RestModel create(String uid, String restClass, String objectId, String json) {
        RestModel restModel = new RestModel();
        restModel.setFields(uid, restClass, objectId, json);
        return restModel;
    }

    public static RestModel createEnforcePut(String uid, String restClass, String objectId, String json, boolean enforcePut) {
        RestModel create = create(uid, restClass, objectId, json);
        // The flag is applied after create, which leaves it false.
        create.enforcePut = enforcePut;
        return create;
    }

    void setFields(String uid, String restClass, String objectId, String json) {
        setUid(uid);
        this.restClass = restClass;
        this.objectId = objectId;
        this.json = json;
    }

    @Override
    public String getDataType() {
        return "ClassJson";
    }

    @Override
    public boolean isComplete() {
        // Complete only when the JSON body is non-null and non-empty.
        return this.json != null && this.json.length() > 0;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public String getRestClass() {
        return this.restClass;
    }

    public boolean isEnforcePut() {
        return this.enforcePut;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass() || !super.equals(obj)) {
            return false;
        }
        RestModel restModel = (RestModel) obj;
        // restClass is dereferenced directly, so equals and hashCode require it to be set.
        if (this.enforcePut != restModel.enforcePut || !this.restClass.equals(restModel.restClass)) {
            return false;
        }
        // Two null object ids count as equal.
        return this.objectId != null ? this.objectId.equals(restModel.objectId) : restModel.objectId == null;
    }

    @Override
    public int hashCode() {
        int hashCode = this.restClass.hashCode();
        // Combines the parent hash, restClass, objectId (0 when null) and enforcePut (1 or 0) with
        // the usual 31 multiplier, matching the fields equals compares.
        return (((((super.hashCode() * 31) + hashCode) * 31) + (this.objectId != null ? this.objectId.hashCode() : 0)) * 31) + (this.enforcePut ? 1 : 0);
    }
}
