/*
 * Converts a TransitDataRequestBody to and from one JSON object with Moshi. The constructor
 * obtains one delegate adapter per value type, and several properties share each adapter. fromJson
 * matches each key against the options table by index and collects the values into locals. It
 * tracks in a bit mask which of the three defaulted parameters (isProcessed, app, syncCounter)
 * arrived, then builds the object through either the primary constructor or a reflectively found
 * constructor that fills in defaults. toJson writes every property back under the same JSON keys.
 * A required property that is missing or null raises an exception, and unknown keys are skipped.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * moshi is a plain constructor parameter, not a property. It is used only to look up the delegate
 * adapters below and is not kept afterwards.
 */
class TransitDataRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TransitDataRequestBody>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson are keyed to those positions, so reordering or inserting a name requires
     * renumbering the branches. These are JSON keys, which differ from the property names in
     * several cases, such as departureLoc for departureLocation, mmtimestamps for timestamps and
     * batInfo for batteryInfo.
     */
    private val options: Options = Options.of("user", "deviceId", "appVersion",
            "departureTimestamp", "departureLoc", "requestToken", "timeZoneDiffInHours",
            "settingsOverrides", "mmtimestamps", "mmALMobileState", "mmALMotionState",
            "mmCoordinates", "mmAccuracies", "macAddresses", "arrivalLoc", "timestamp",
            "batInfo", "powerStateEvents", "metadata", "isProcessed", "app", "syncCounter")

    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

    /**
     * A single String adapter serves every String property (deviceId, appVersion, requestToken and
     * app), whatever name is passed here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "deviceId")

    /**
     * Shared by departureTimestamp and timestamp.
     */
    private val timestampAdapter: JsonAdapter<Timestamp> =
            moshi.adapter(Timestamp::class.java, emptySet(), "departureTimestamp")

    /**
     * Shared by departureLoc and arrivalLoc.
     */
    private val locationAdapter: JsonAdapter<Location> =
            moshi.adapter(Location::class.java, emptySet(), "departureLocation")

    /**
     * Int::class.javaPrimitiveType requests Moshi's primitive int adapter, which is reused for
     * timeZoneDiffInHours, isProcessed and syncCounter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "timeZoneDiffInHours")

    private val settingsAdapter: JsonAdapter<Settings> = moshi.adapter(
            Settings::class.java, emptySet(), "settingsOverrides")

    /**
     * The list element types use boxed Java classes (javaObjectType) because generic type
     * arguments cannot be primitives.
     */
    private val doubleListAdapter: JsonAdapter<List<Double>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
                    emptySet(), "timestamps")

    /**
     * Reused for both mmALMobileState and mmALMotionState.
     */
    private val intListAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                    emptySet(), "mobileStates")

    private val locationListAdapter: JsonAdapter<List<Location>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Location::class.java),
            emptySet(), "coordinates")

    /**
     * Reused for both mmAccuracies and batInfo.
     */
    private val floatListAdapter: JsonAdapter<List<Float>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
                    emptySet(), "accuracies")

    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "macAddresses")

    private val powerStateEventListAdapter: JsonAdapter<List<PowerStateEvent>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PowerStateEvent::class.java),
                    emptySet(), "powerStateEvents")

    private val metadataAdapter: JsonAdapter<TDMetadata> = moshi.adapter(TDMetadata::class.java,
            emptySet(), "metadata")

    @Volatile
    private var constructorRef: Constructor<TransitDataRequestBody>? = null

    /**
     * Each value is held in a nullable local until the object ends, and required values are
     * checked only afterwards. A missing key is therefore reported after the whole object has been
     * read. A key that appears twice keeps its last value, because each branch simply reassigns
     * its local.
     */
    override fun fromJson(reader: JsonReader): TransitDataRequestBody {
        // isProcessed and syncCounter start at 0 because they are non-null Ints. If their keys
        // never arrive, their mask bits stay set, and the defaults constructor ignores the passed
        // 0 and computes the declared default.
        var isProcessed: Int = 0
        reader.beginObject()
        var syncCounter: Int = 0
        // Bits are cleared for each defaulted parameter that was present in the JSON.
        var mask0 = -1
        var user: User? = null
        var deviceId: String? = null
        var appVersion: String? = null
        var departureTimestamp: Timestamp? = null
        var departureLocation: Location? = null
        var requestToken: String? = null
        var timeZoneDiffInHours: Int? = null
        var settingsOverrides: Settings? = null
        var timestamps: List<Double>? = null
        var mobileStates: List<Int>? = null
        var motionStates: List<Int>? = null
        var coordinates: List<Location>? = null
        var accuracies: List<Float>? = null
        var macAddresses: List<String>? = null
        var arrivalLocation: Location? = null
        var timestamp: Timestamp? = null
        var batteryInfo: List<Float>? = null
        var powerStateEvents: List<PowerStateEvent>? = null
        var metadata: TDMetadata? = null
        var app: String? = null
        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options, or -1 for any other
            // key.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required property throws at once through
                // unexpectedNull, which is given both the property name and its JSON key.
                0 -> user = userAdapter.fromJson(reader) ?: throw unexpectedNull("user",
                        "user", reader)
                1 -> deviceId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("deviceId",
                        "deviceId", reader)
                2 -> appVersion = stringAdapter.fromJson(reader) ?: throw unexpectedNull("appVersion",
                        "appVersion", reader)
                3 -> departureTimestamp = timestampAdapter.fromJson(reader) ?:
                        throw unexpectedNull("departureTimestamp", "departureTimestamp", reader)
                4 -> departureLocation = locationAdapter.fromJson(reader) ?:
                        throw unexpectedNull("departureLocation", "departureLoc", reader)
                5 -> requestToken = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "requestToken", "requestToken", reader)
                6 -> timeZoneDiffInHours = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "timeZoneDiffInHours", "timeZoneDiffInHours", reader)
                // settingsOverrides is the only property accepted as null. Both a JSON null and an
                // absent key leave it null, and no later check rejects that.
                7 -> settingsOverrides = settingsAdapter.fromJson(reader)
                8 -> timestamps = doubleListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "timestamps", "mmtimestamps", reader)
                9 -> mobileStates = intListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "mobileStates", "mmALMobileState", reader)
                10 -> motionStates = intListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "motionStates", "mmALMotionState", reader)
                11 -> coordinates = locationListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "coordinates", "mmCoordinates", reader)
                12 -> accuracies = floatListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "accuracies", "mmAccuracies", reader)
                13 -> macAddresses = stringListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "macAddresses", "macAddresses", reader)
                14 -> arrivalLocation = locationAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "arrivalLocation", "arrivalLoc", reader)
                15 -> timestamp = timestampAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "timestamp", "timestamp", reader)
                16 -> batteryInfo = floatListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "batteryInfo", "batInfo", reader)
                17 -> powerStateEvents = powerStateEventListAdapter.fromJson(reader) ?:
                        throw unexpectedNull("powerStateEvents", "powerStateEvents", reader)
                18 -> metadata = metadataAdapter.fromJson(reader) ?: throw unexpectedNull("metadata",
                        "metadata", reader)
                19 -> {
                    isProcessed = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "isProcessed", "isProcessed", reader)
                    // The bit is cleared only after a non-null value has been stored, so a cleared
                    // bit always means the local holds a read value.
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    app = stringAdapter.fromJson(reader) ?: throw unexpectedNull("app",
                            "app", reader)
                    mask0 = mask0 and 0x100000.inv()
                }
                21 -> {
                    syncCounter = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "syncCounter", "syncCounter", reader)
                    mask0 = mask0 and 0x200000.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next key, so unknown
                    // keys are ignored even when their values are nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before any required-property check, so the reader has consumed the
        // whole object even when construction then throws.
        reader.endObject()
        // -3670017 is ~0x380000, which is -1 with bits 19, 20 and 21 cleared, so this test passes
        // only when isProcessed, app and syncCounter all appeared. For example, with only
        // isProcessed present, mask0 is -1 and ~0x80000 = -524289, which fails this test and falls
        // through to the defaults constructor. In the primary path, app as String cannot fail,
        // because bit 20 is cleared only after app received a value.
        if (mask0 == -3670017) {
            // Every parameter with a default value was present, so the primary constructor is used.
            return TransitDataRequestBody(
                    user = user ?: throw missingProperty("user", "user", reader),
                    deviceId = deviceId ?: throw missingProperty("deviceId", "deviceId", reader),
                    appVersion = appVersion ?: throw missingProperty("appVersion", "appVersion",
                            reader),
                    departureTimestamp = departureTimestamp ?: throw missingProperty(
                            "departureTimestamp", "departureTimestamp", reader),
                    departureLocation = departureLocation ?: throw missingProperty(
                            "departureLocation", "departureLoc", reader),
                    requestToken = requestToken ?: throw missingProperty("requestToken",
                            "requestToken", reader),
                    timeZoneDiffInHours = timeZoneDiffInHours ?: throw missingProperty(
                            "timeZoneDiffInHours", "timeZoneDiffInHours", reader),
                    settingsOverrides = settingsOverrides,
                    timestamps = timestamps ?: throw missingProperty("timestamps", "mmtimestamps",
                            reader),
                    mobileStates = mobileStates ?: throw missingProperty("mobileStates",
                            "mmALMobileState", reader),
                    motionStates = motionStates ?: throw missingProperty("motionStates",
                            "mmALMotionState", reader),
                    coordinates = coordinates ?: throw missingProperty("coordinates",
                            "mmCoordinates", reader),
                    accuracies = accuracies ?: throw missingProperty("accuracies",
                            "mmAccuracies", reader),
                    macAddresses = macAddresses ?: throw missingProperty("macAddresses",
                            "macAddresses", reader),
                    arrivalLocation = arrivalLocation ?: throw missingProperty("arrivalLocation",
                            "arrivalLoc", reader),
                    timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp",
                            reader),
                    batteryInfo = batteryInfo ?: throw missingProperty("batteryInfo",
                            "batInfo", reader),
                    powerStateEvents = powerStateEvents ?: throw missingProperty(
                            "powerStateEvents", "powerStateEvents", reader),
                    metadata = metadata ?: throw missingProperty("metadata", "metadata",
                            reader),
                    isProcessed = isProcessed,
                    app = app as String,
                    syncCounter = syncCounter
            )
        }
        // Some defaulted parameters are missing: use the synthetic defaults constructor.
        val localConstructor: Constructor<TransitDataRequestBody> = this.constructorRef
                ?: TransitDataRequestBody::class.java.getDeclaredConstructor(
                        User::class.java,
                        String::class.java,
                        String::class.java,
                        Timestamp::class.java,
                        Location::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Settings::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        Location::class.java,
                        Timestamp::class.java,
                        List::class.java,
                        List::class.java,
                        TDMetadata::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The lookup above lists the 22 parameter types, then an extra primitive int for the mask
        // and the marker class, matching the constructor Kotlin generates for default arguments.
        // Adding a parameter to the class means changing both that list and these arguments.
        // Arguments follow constructor parameter order, then mask0, whose still-set bits select
        // which of isProcessed, app and syncCounter get defaults, then a null marker. Required
        // properties are checked here too, and app may be null only when its bit is still set.
        return localConstructor.newInstance(
                user ?: throw missingProperty("user", "user", reader),
                deviceId ?: throw missingProperty("deviceId", "deviceId", reader),
                appVersion ?: throw missingProperty("appVersion", "appVersion", reader),
                departureTimestamp ?: throw missingProperty("departureTimestamp",
                        "departureTimestamp", reader),
                departureLocation ?: throw missingProperty("departureLocation", "departureLoc",
                        reader),
                requestToken ?: throw missingProperty("requestToken", "requestToken", reader),
                timeZoneDiffInHours ?: throw missingProperty("timeZoneDiffInHours",
                        "timeZoneDiffInHours", reader),
                settingsOverrides,
                timestamps ?: throw missingProperty("timestamps", "mmtimestamps", reader),
                mobileStates ?: throw missingProperty("mobileStates", "mmALMobileState", reader),
                motionStates ?: throw missingProperty("motionStates", "mmALMotionState", reader),
                coordinates ?: throw missingProperty("coordinates", "mmCoordinates", reader),
                accuracies ?: throw missingProperty("accuracies", "mmAccuracies", reader),
                macAddresses ?: throw missingProperty("macAddresses", "macAddresses", reader),
                arrivalLocation ?: throw missingProperty("arrivalLocation", "arrivalLoc", reader),
                timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
                batteryInfo ?: throw missingProperty("batteryInfo", "batInfo", reader),
                powerStateEvents ?: throw missingProperty("powerStateEvents", "powerStateEvents",
                        reader),
                metadata ?: throw missingProperty("metadata", "metadata", reader),
                isProcessed,
                app,
                syncCounter,
                mask0,
                /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Writes every property in the same order as options, under the JSON key fromJson expects, so
     * the output can be read back. No property is omitted, and settingsOverrides is passed to its
     * adapter even when null.
     */
    override fun toJson(writer: JsonWriter, value: TransitDataRequestBody?) {
        // A null value is rejected here rather than written as JSON null. Wrapping the adapter
        // with nullSafe() intercepts nulls before this method runs.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("departureTimestamp")
        timestampAdapter.toJson(writer, value.departureTimestamp)
        writer.name("departureLoc")
        locationAdapter.toJson(writer, value.departureLocation)
        writer.name("requestToken")
        stringAdapter.toJson(writer, value.requestToken)
        writer.name("timeZoneDiffInHours")
        intAdapter.toJson(writer, value.timeZoneDiffInHours)
        writer.name("settingsOverrides")
        settingsAdapter.toJson(writer, value.settingsOverrides)
        writer.name("mmtimestamps")
        doubleListAdapter.toJson(writer, value.timestamps)
        writer.name("mmALMobileState")
        intListAdapter.toJson(writer, value.mobileStates)
        writer.name("mmALMotionState")
        intListAdapter.toJson(writer, value.motionStates)
        writer.name("mmCoordinates")
        locationListAdapter.toJson(writer, value.coordinates)
        writer.name("mmAccuracies")
        floatListAdapter.toJson(writer, value.accuracies)
        writer.name("macAddresses")
        stringListAdapter.toJson(writer, value.macAddresses)
        writer.name("arrivalLoc")
        locationAdapter.toJson(writer, value.arrivalLocation)
        writer.name("timestamp")
        timestampAdapter.toJson(writer, value.timestamp)
        writer.name("batInfo")
        floatListAdapter.toJson(writer, value.batteryInfo)
        writer.name("powerStateEvents")
        powerStateEventListAdapter.toJson(writer, value.powerStateEvents)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.name("isProcessed")
        // isProcessed, app and syncCounter are always written. Reading this output back therefore
        // clears all three mask bits and takes the primary constructor path.
        intAdapter.toJson(writer, value.isProcessed)
        writer.name("app")
        stringAdapter.toJson(writer, value.app)
        writer.name("syncCounter")
        intAdapter.toJson(writer, value.syncCounter)
        writer.endObject()
    }

    /**
     * The capacity of 44 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 22
     * for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TransitDataRequestBody").append(')')
    }
}
