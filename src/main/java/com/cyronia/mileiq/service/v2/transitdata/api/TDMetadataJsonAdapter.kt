/*
 * Converts TDMetadata objects to and from JSON objects with the string keys "osNameVersion",
 * "carrierName" and "countryCode". One String adapter, fetched from Moshi at construction, handles
 * all three keys. Reading accepts the keys in any order and skips others, while writing emits all
 * three in a fixed order.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TDMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<TDMetadata>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("osNameVersion", "carrierName", "countryCode")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "osNameVersion")

    /**
     * A null value returned for a key raises unexpectedNull, and a key never seen raises
     * missingProperty after endObject, so all three strings must be present and non-null.
     */
    override fun fromJson(reader: JsonReader): TDMetadata {
        var osNameVersion: String? = null
        var carrierName: String? = null
        var countryCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values. If a key repeats,
            // the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    osNameVersion = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("osNameVersion", "osNameVersion", reader)
                }
                1 -> {
                    carrierName = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("carrierName", "carrierName", reader)
                }
                2 -> {
                    countryCode = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("countryCode", "countryCode", reader)
                }
                -1 -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        return TDMetadata(
            osNameVersion = osNameVersion ?: throw missingProperty("osNameVersion", "osNameVersion", reader),
            carrierName = carrierName ?: throw missingProperty("carrierName", "carrierName", reader),
            countryCode = countryCode ?: throw missingProperty("countryCode", "countryCode", reader)
        )
    }

    /**
     * Capacity 32 equals the length of "GeneratedJsonAdapter(TDMetadata)": 21 + 10 + 1 characters.
     */
    override fun toString(): String =
        buildString(32) { append("GeneratedJsonAdapter(").append("TDMetadata").append(')') }

    /**
     * A null TDMetadata throws here, so nullSafe() is needed to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: TDMetadata?) {
        val requireNonNull = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("osNameVersion")
        stringAdapter.toJson(writer, requireNonNull.osNameVersion)
        writer.name("carrierName")
        stringAdapter.toJson(writer, requireNonNull.carrierName)
        writer.name("countryCode")
        stringAdapter.toJson(writer, requireNonNull.countryCode)
        writer.endObject()
    }
}
