/*
 * Converts Location objects to and from JSON objects keyed "latitude", "longitude" and "__type",
 * with "__type" mapped to the jsonType property. The Double and String delegate adapters are
 * fetched from Moshi once, at construction, and every call reuses them. Reading collects the keys
 * in any order and skips unknown ones. It then builds the Location through the primary
 * constructor, or through the Kotlin defaults constructor when "__type" was absent, so that
 * jsonType keeps its declared default. Writing emits all three keys in a fixed order.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import java.lang.reflect.Constructor

class LocationJsonAdapter(moshi: Moshi) : JsonAdapter<Location>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("latitude", "longitude", "__type")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "latitude")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "jsonType")

    /**
     * Caches the defaults constructor found by reflection. It is volatile so that a lookup made on
     * one thread is seen by others, and two threads racing only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Location>? = null

    override fun fromJson(reader: JsonReader): Location {
        var latitude: Double? = null
        var longitude: Double? = null
        var jsonType: String? = null
        // Bitmask of defaulted parameters that are still unset: the bit with value 4 stands for
        // jsonType, and every bit starts set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options give -1, and their value is skipped. A repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    latitude = doubleAdapter.fromJson(reader)
                        ?: throw unexpectedNull("latitude", "latitude", reader)
                }
                1 -> {
                    longitude = doubleAdapter.fromJson(reader)
                        ?: throw unexpectedNull("longitude", "longitude", reader)
                }
                2 -> {
                    jsonType = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("jsonType", "__type", reader)
                    // Clear the bit of the defaulted jsonType parameter.
                    mask = mask and 4.inv()
                }
                -1 -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        // Every defaulted parameter was read, so the primary constructor can be used.
        if (mask == -5) {
            // The cast cannot fail here, because mask reaches -5 (that is, -1 with bit 4 cleared)
            // only after jsonType was read as non-null.
            return Location(
                latitude = latitude ?: throw missingProperty("latitude", "latitude", reader),
                longitude = longitude ?: throw missingProperty("longitude", "longitude", reader),
                jsonType = jsonType as String
            )
        }
        // Otherwise go through the synthetic defaults constructor with the mask.
        val constructor = constructorRef
            ?: Location::class.java.getDeclaredConstructor(
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // With "__type" absent, as in {"latitude":1.0,"longitude":2.0}, jsonType is null and mask
        // stays -1, so the constructor applies the default "GeoPoint". The trailing null fills the
        // marker parameter.
        return (constructor.newInstance(
            latitude ?: throw missingProperty("latitude", "latitude", reader),
            longitude ?: throw missingProperty("longitude", "longitude", reader),
            jsonType,
            mask,
            null
        ) as Location)
    }

    override fun toString(): String =
        buildString(30) { append("GeneratedJsonAdapter(").append("Location").append(')') }

    /**
     * A null value throws instead of being written as JSON null, so callers needing null output
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Location?) {
        val requireNonNull = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, requireNonNull.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, requireNonNull.longitude)
        writer.name("__type")
        stringAdapter.toJson(writer, requireNonNull.jsonType)
        writer.endObject()
    }
}
