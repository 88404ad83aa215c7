/*
 * Converts Settings objects to and from JSON objects holding four integer keys, one per
 * constructor argument of Settings. A single Int adapter, fetched from Moshi once at construction,
 * serves every field. fromJson collects the keys in any order and skips unknown ones. It then
 * requires all four, throwing missingProperty for the first absent one in constructor order.
 * toJson writes the four keys in that same fixed order.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SettingsJsonAdapter(moshi: Moshi) : JsonAdapter<Settings>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "activityTransitionTrackingMode",
        "departureValidationDeadlineInSecondsBluetooth",
        "dwellTimeBaselineThreshold",
        "minimumDepartureDistanceBluetooth"
    )

    /**
     * Integer.TYPE is the primitive int class. This one adapter is reused for all four properties,
     * even though it is requested under the first property's name.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Integer.TYPE, emptySet(), "activityTransitionTrackingMode")

    override fun fromJson(reader: JsonReader): Settings {
        var activityTransitionTrackingMode: Int? = null
        var departureValidationDeadlineInSecondsBluetooth: Int? = null
        var dwellTimeBaselineThreshold: Int? = null
        var minimumDepartureDistanceBluetooth: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes 0 to 3 follow the order of the keys in options. A result of -1 means an
            // unknown key, which is skipped along with its value, and a repeated key keeps its
            // last value.
            when (reader.selectName(options)) {
                0 -> {
                    activityTransitionTrackingMode = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("activityTransitionTrackingMode", "activityTransitionTrackingMode", reader)
                }
                1 -> {
                    departureValidationDeadlineInSecondsBluetooth = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("departureValidationDeadlineInSecondsBluetooth", "departureValidationDeadlineInSecondsBluetooth", reader)
                }
                2 -> {
                    dwellTimeBaselineThreshold = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("dwellTimeBaselineThreshold", "dwellTimeBaselineThreshold", reader)
                }
                3 -> {
                    minimumDepartureDistanceBluetooth = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("minimumDepartureDistanceBluetooth", "minimumDepartureDistanceBluetooth", reader)
                }
                -1 -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        // For example, {"activityTransitionTrackingMode":1,"dwellTimeBaselineThreshold":5} throws
        // missingProperty for departureValidationDeadlineInSecondsBluetooth, the first absent
        // argument checked.
        return Settings(
            activityTransitionTrackingMode = activityTransitionTrackingMode
                ?: throw missingProperty("activityTransitionTrackingMode", "activityTransitionTrackingMode", reader),
            departureValidationDeadlineInSecondsBluetooth = departureValidationDeadlineInSecondsBluetooth
                ?: throw missingProperty("departureValidationDeadlineInSecondsBluetooth", "departureValidationDeadlineInSecondsBluetooth", reader),
            dwellTimeBaselineThreshold = dwellTimeBaselineThreshold
                ?: throw missingProperty("dwellTimeBaselineThreshold", "dwellTimeBaselineThreshold", reader),
            minimumDepartureDistanceBluetooth = minimumDepartureDistanceBluetooth
                ?: throw missingProperty("minimumDepartureDistanceBluetooth", "minimumDepartureDistanceBluetooth", reader)
        )
    }

    /**
     * Capacity 30 matches the length of "GeneratedJsonAdapter(Settings)": 21 + 8 + 1 characters.
     */
    override fun toString(): String =
        buildString(30) { append("GeneratedJsonAdapter(").append("Settings").append(')') }

    /**
     * A null Settings throws rather than being written as JSON null, so nullable output needs a
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: Settings?) {
        val requireNonNull = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("activityTransitionTrackingMode")
        intAdapter.toJson(writer, requireNonNull.activityTransitionTrackingMode)
        writer.name("departureValidationDeadlineInSecondsBluetooth")
        intAdapter.toJson(writer, requireNonNull.departureValidationDeadlineInSecondsBluetooth)
        writer.name("dwellTimeBaselineThreshold")
        intAdapter.toJson(writer, requireNonNull.dwellTimeBaselineThreshold)
        writer.name("minimumDepartureDistanceBluetooth")
        intAdapter.toJson(writer, requireNonNull.minimumDepartureDistanceBluetooth)
        writer.endObject()
    }
}
