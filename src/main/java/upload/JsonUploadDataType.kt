/*
 * Adds a JSON body to an upload record and bases equality on uid and that body.
 */
package upload

import com.google.gson.annotations.SerializedName

/** An upload record whose body is a JSON string. */
abstract class JsonUploadDataType : UploadDataType() {

    @JvmField
    @SerializedName("json")
    var json: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps two subtypes with the same uid and JSON unequal.
        if (other == null || javaClass != other.javaClass) return false
        other as JsonUploadDataType
        return uid == other.uid && json == other.json
    }

    override fun hashCode(): Int = (uid?.hashCode() ?: 0) * 31 + (json?.hashCode() ?: 0)
}
