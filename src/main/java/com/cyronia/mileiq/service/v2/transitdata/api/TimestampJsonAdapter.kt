/*
 * Converts a Timestamp to and from a JSON object with the keys "iso" and "__type". fromJson reads
 * the keys in any order and skips unknown ones. It then picks a constructor depending on whether
 * "__type" was present, while toJson always writes both keys. The reflective constructor is looked
 * up lazily and kept in a shared cache.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TimestampJsonAdapter(moshi: Moshi) : JsonAdapter<Timestamp>() {
    /**
     * The order of the names matters: selectName returns 0 for "iso" and 1 for "__type", which
     * matches the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iso", "__type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "iso")

    /**
     * Volatile so that a constructor cached by one thread is visible to other threads.
     */
    @Volatile
    private var constructorCache: Constructor<Timestamp>? = null

    override fun fromJson(reader: JsonReader): Timestamp {
        var iso: String? = null
        var jsonType: String? = null
        // Bit 1 is cleared once "__type" has been read; -3 means no default value is needed.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws at once, and a repeated key keeps its last
                // value.
                0 -> iso = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iso", "iso", reader)
                1 -> {
                    jsonType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jsonType", "__type", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: once "__type" is read, -1 and 0xfffffffd gives -3, so both values go straight
        // to the constructor and the cast cannot fail.
        if (mask == -3) {
            return Timestamp(iso ?: throw Util.missingProperty("iso", "iso", reader), jsonType as String)
        } else {
            // Without "__type" the mask stays -1, so the default-arguments constructor is used and
            // Timestamp supplies jsonType itself, with null as the marker argument.
            val localConstructor = this.constructorCache
                ?: Timestamp::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorCache = it
                    }
            return localConstructor.newInstance(iso ?: throw Util.missingProperty("iso", "iso", reader), jsonType, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Timestamp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iso")
        stringAdapter.toJson(writer, value.iso)
        writer.name("__type")
        stringAdapter.toJson(writer, value.jsonType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Timestamp)"
    }
}
