/*
 * Records are serialized through one shared Gson, built on first use from GsonProvider with
 * RestModel and PaymentHistoryRest registered under their tags. toJson2 writes with the base type,
 * and Parser.parse reads back through that same base type.
 */
package upload

import app.rest.PaymentHistoryRest
import app.rest.RestModel
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import serialization.GsonProvider

/**
 * A record that the upload queue stores as JSON and later hands to the save callback. The JSON
 * carries a "class" field naming the subtype, so [parser] reads back the type that was written.
 */
abstract class UploadDataType {

    /** The id of the user the record is saved for. */
    @SerializedName("uid")
    var uid: String? = null

    /** The name of the record's type, also its "class" tag in the stored JSON. */
    abstract val dataType: String

    /** Only complete records are stored and uploaded. */
    abstract val isComplete: Boolean

    fun toJson2(): String = gson.toJson(this, UploadDataType::class.java)

    class Parser internal constructor() {
        fun parse(json: String): UploadDataType =
            gson.fromJson(json, UploadDataType::class.java)
                ?: throw IllegalArgumentException("empty upload record")
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the Gson is built only once even if several
         * threads use it first at the same time.
         */
        private val gson: Gson by lazy {
            GsonProvider.builder()
                .registerSubtype(RestModel::class.java, "ClassJson")
                .registerSubtype(PaymentHistoryRest::class.java, "PaymentHistory_Rest")
                .getGson()
        }

        @JvmStatic
        val parser = Parser()
    }
}
