/*
 * Keeps a JSON map of drive-detection tuning values and exposes it as a typed settings object that
 * Gson builds from the map's text. Construction runs in a fixed order: fill in the defaults, build
 * the settings, then apply any remote overrides. Overrides change only keys that already have a
 * default, and any change rebuilds the settings. All state lives in currentSettings, and settings
 * is always rebuilt from its full JSON rather than patched.
 */
package torrorio.remote

import com.google.gson.Gson
import com.cyronia.mileiq.torrorio.settings.TorroRioSettings
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject

class DriveSettingsManager(
    private val gson: Gson,
    private val remoteOverrides: JSONObject?
) {
    /**
     * Starts as an empty object, so an override set with no keys matches it and is skipped.
     */
    private var appliedOverrides: JSONObject = JSONObject()
    /**
     * Never reassigned; defaults and overrides are written into this one object in place.
     */
    private val currentSettings: JSONObject = JSONObject()
    /**
     * Assigned inside init before the constructor returns, so reads after construction find a
     * value.
     */
    lateinit var settings: TorroRioSettings

    init {
        // Defaults must come first, because an override key is accepted only if it already exists
        // here.
        applyDefaults()
        // Builds settings before any overrides, so the property is set even when overrides are
        // null, skipped or fail.
        refreshSettings()
        remoteOverrides?.let {
            applyRemoteOverrides(it)
        }
    }

    // Default values; overrides may replace them only for keys set here
    private fun applyDefaults() {
        currentSettings.put("gpsAccuracyThreshold", 10f)
        currentSettings.put("wifiAccuracyThreshold", 100f)
        currentSettings.put("cellAccuracyThreshold", 1500f)
        currentSettings.put("minimumLocationAgeInSeconds", 45f)
        currentSettings.put("maximumFutureLocationAgeInSeconds", 30f)

        currentSettings.put("bestFixAccuracyThreshold", 15f)
        currentSettings.put("goodFixAccuracyThreshold", 100f)

        currentSettings.put("bestLocationFixDeadlineInSeconds", 15f)
        currentSettings.put("goodLocationFixDeadlineInSeconds", 80f)

        currentSettings.put("departureValidationDeadlineInSeconds", 80f)

        currentSettings.put("minimumDepartureDistance", 200f)

        currentSettings.put("significantLocationChangeThreshold", 500f)

        currentSettings.put("dwellDistanceThreshold", 200f)
        currentSettings.put("dwellTimeBaselineThreshold", 0f)
        currentSettings.put("dwellTimeThreshold", 240f)
        currentSettings.put("dwellTimeThresholdShort", 90f)
        currentSettings.put("dwellTimeThresholdLong", 600f)
        // Stored as an Int, unlike its Float neighbours; the interval entries below also mix Int,
        // Long and Boolean values.
        currentSettings.put("driveDwellTimeTransit", 3600)
        currentSettings.put("shortDwellTimeInStationary", 45f)
        currentSettings.put("shortDwellTimeInStationaryLong", 150f)
        currentSettings.put("shortDwellTimeSinceAuto", 90f)
        currentSettings.put("shortDwellTimeSinceWalk", 240f)
        currentSettings.put("longDwellTimeInWalk", 45f)
        currentSettings.put("longDwellTimeSinceWalk", 75f)
        currentSettings.put("longDwellTimeInAuto", 90f)
        currentSettings.put("longDwellTimeSinceAuto", 90f)

        currentSettings.put("maximumPostArrivalWaitTime", 600f)

        currentSettings.put("minimumSettlingTime", 15f)


        currentSettings.put("pruneAboveLocationAccuracy", 2500f)

        currentSettings.put("pruneBelowLocationAge", 5f)

        currentSettings.put("walkSpeedDeceleration", 0.3f)

        currentSettings.put("walkSpeedUpperBound", 2.5f)

        currentSettings.put("stationarySpeedDeceleration", 0.3f)
        currentSettings.put("stationaryArrivalThreshold", 1500f)

        currentSettings.put("resetOldLocationAgeThreshold", 7200f)
        currentSettings.put("resetOldLocationCountThreshold", 4f)

        currentSettings.put("smallDepartureGeofenceRadius", 500f)
        currentSettings.put("largeDepartureGeofenceRadius", 800f)

        currentSettings.put("highAccuracyUpdateIntervalWhenPluggedInSeconds", 15)
        currentSettings.put("highAccuracyUpdateIntervalWhenUnpluggedInSeconds", 30)
        currentSettings.put("highAccuracyMinBatteryPercentage", 0.33f)
        currentSettings.put("locFastestIntervalRate", 0.33f)
        currentSettings.put("locationUpdateIntervalMS", 60000L)

        currentSettings.put("idleExperimental", false)
    }

    fun applyRemoteOverrides(overriddenSettings: JSONObject) {
        // Skips when the JSON text equals the last applied set; comparison is by string, so key
        // order matters.
        if (overriddenSettings.toString() == appliedOverrides.toString()) {
            // nothing to do
            return
        }

        try {
            // Walks the keys of the incoming object only; keys it leaves out keep their current
            // value, including values from an earlier override set.
            val keys = overriddenSettings.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // For example, {"gpsAccuracyThreshold": 20, "foo": 1} sets the threshold to 20 and
                // only logs a warning for "foo".
                if (currentSettings.has(key)) {
                    // The value is stored as given, with its own JSON type, with no conversion to
                    // the type of the default.
                    currentSettings.put(key, overriddenSettings.get(key))
                } else {
                    Logger2.warn("Drive detection setting :%s is invalid", key)
                }
            }

            // keep track of applied settings
            appliedOverrides = overriddenSettings
            // Rebuilds once after the loop, so the settings object reflects every accepted key
            // together.
            refreshSettings()
        } catch (e: JSONException) {
            // Logged, not rethrown; appliedOverrides and settings then stay as they were before
            // this call.
            Logger2.error(e, "Exception while reading remote dd settings")
        }
    }

    private fun refreshSettings() {
        // Turns the whole map into text and parses it into a new object, replacing the old
        // reference.
        settings = gson.fromJson(currentSettings.toString(), TorroRioSettings::class.java)
    }

}
