package testutil

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A drive from Home to Office as the server stores it, for a test to add with StubServer.addDrive. */
fun serverDrive(driveId: String, startedAt: Long, endedAt: Long, miles: Double) = JsonObject().apply {
    addProperty("driveId", driveId)
    add("startedAt", date(startedAt))
    add("endedAt", date(endedAt))
    add("startLoc", point(40.0, -75.0))
    add("endLoc", point(40.1, -75.1))
    addProperty("startLocName", "Home")
    addProperty("endLocName", "Office")
    addProperty("googleDistance", miles)
    addProperty("parkingFees", 0.0)
    addProperty("tollFees", 0.0)
    addProperty("timeZoneDiffInHours", 0.0)
}

/**
 * Four earlier drives from Home to Office, on the 10th of last month: the two latest classified as
 * business, the two before them left unclassified. The server makes one route of them and the
 * month's drives between the same places.
 */
fun routeHistory(): List<JsonObject> {
    val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 10); set(Calendar.HOUR_OF_DAY, 8) }.timeInMillis
    return (0 until 4).map { i ->
        serverDrive("history-$i", day + i * 3_600_000L, day + i * 3_600_000L + 1_800_000L, 7.5).apply {
            if (i >= 2) { addProperty("state", 1); addProperty("category", 2) }
        }
    }
}

private fun date(millis: Long) = JsonObject().apply {
    addProperty("__type", "Date")
    addProperty("iso", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis)))
}

private fun point(lat: Double, lng: Double) = JsonObject().apply {
    addProperty("__type", "GeoPoint")
    addProperty("latitude", lat)
    addProperty("longitude", lng)
}
