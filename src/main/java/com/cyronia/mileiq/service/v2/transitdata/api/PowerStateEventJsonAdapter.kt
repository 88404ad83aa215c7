/*
 * Converts PowerStateEvent objects to and from JSON objects with the keys "timestamp",
 * "batteryLevel" and "powerState". The Long, Float and Int delegate adapters come from Moshi once,
 * at construction. fromJson accepts the keys in any order and ignores other keys, while toJson
 * writes all three keys in a fixed order.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PowerStateEventJsonAdapter(moshi: Moshi) : JsonAdapter<PowerStateEvent>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("timestamp", "batteryLevel", "powerState")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timestamp")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "batteryLevel")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "powerState")

    /**
     * Each field starts null so that a key never seen can be told apart from a value that was
     * read. After the object closes, any field still null raises missingProperty naming that key.
     */
    override fun fromJson(reader: JsonReader): PowerStateEvent {
        var timestamp: Long? = null
        var batteryLevel: Float? = null
        var powerState: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value. A repeated key keeps
            // the last value read.
            when (reader.selectName(options)) {
                0 -> {
                    timestamp = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("timestamp", "timestamp", reader)
                }
                1 -> {
                    batteryLevel = floatAdapter.fromJson(reader)
                        ?: throw unexpectedNull("batteryLevel", "batteryLevel", reader)
                }
                2 -> {
                    powerState = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("powerState", "powerState", reader)
                }
                -1 -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        return PowerStateEvent(
            timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
            batteryLevel = batteryLevel ?: throw missingProperty("batteryLevel", "batteryLevel", reader),
            powerState = powerState ?: throw missingProperty("powerState", "powerState", reader)
        )
    }

    /**
     * Capacity 37 equals the length of "GeneratedJsonAdapter(PowerStateEvent)": 21 + 15 + 1
     * characters.
     */
    override fun toString(): String =
        buildString(37) { append("GeneratedJsonAdapter(").append("PowerStateEvent").append(')') }

    /**
     * A null value throws instead of producing JSON null; wrap the adapter with nullSafe() to
     * allow it.
     */
    override fun toJson(writer: JsonWriter, value_: PowerStateEvent?) {
        val requireNonNull = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("timestamp")
        longAdapter.toJson(writer, requireNonNull.timestamp)
        writer.name("batteryLevel")
        floatAdapter.toJson(writer, requireNonNull.batteryLevel)
        writer.name("powerState")
        intAdapter.toJson(writer, requireNonNull.powerState)
        writer.endObject()
    }
}
