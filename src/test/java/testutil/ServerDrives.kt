/*
 * Builds the server-side JSON that the job tests seed or upload for drives and trips. serverDrive
 * produces one Home-to-Office drive record with fixed coordinates, zero fees and zero time-zone
 * offset. routeHistory builds four of them on one day last month, and uploadTripBack posts the
 * reversed trip to the server over HTTP. All dates and points pass through date and point, which
 * wrap the values in the typed objects, tagged by __type, that the server's JSON uses.
 */
package testutil

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A drive from Home to Office as the server stores it, for a test to add with StubServer.addDrive. */
fun serverDrive(driveId: String, startedAt: Long, endedAt: Long, miles: Double) = JsonObject().apply {
    // Times are epoch milliseconds turned into UTC date objects; miles is stored as googleDistance
    // unchanged.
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
    // Minutes and seconds are kept from now, so the first drive starts between 08:00 and 09:00 UTC
    // on the 10th.
    val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 10); set(Calendar.HOUR_OF_DAY, 8) }.timeInMillis
    // Drive i starts i hours after that and lasts 30 minutes (1,800,000 ms), giving starts at
    // 08:mm, 09:mm, 10:mm and 11:mm, so the marked ones (i = 2 and 3) are the latest.
    return (0 until 4).map { i ->
        serverDrive("history-$i", day + i * 3_600_000L, day + i * 3_600_000L + 1_800_000L, 7.5).apply {
            if (i >= 2) { addProperty("state", 1); addProperty("category", 2) }
        }
    }
}

/**
 * Uploads a trip from Office back Home (the places of [serverDrive], reversed) as the phone does,
 * to /1/classes/TransitData: the server makes a drive of it.
 */
fun uploadTripBack(driver: SignedInDriver, startedAt: Long, endedAt: Long) {
    val trip = JsonObject().apply {
        add("departureLoc", point(40.1, -75.1))
        add("arrivalLoc", point(40.0, -75.0))
        add("departureTimestamp", date(startedAt))
        add("timestamp", date(endedAt))
    }
    // Sent with the driver's session token. The response is closed unread, so a rejected upload
    // shows up only in what the server later holds.
    OkHttpClient().newCall(Request.Builder().url(driver.server.url() + "/1/classes/TransitData")
        .header("X-MileIQ-Session-Token", driver.token)
        .post(trip.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
}

private fun date(millis: Long) = JsonObject().apply {
    addProperty("__type", "Date")
    // Formats in UTC with a literal Z and a US locale; 0 ms gives 1970-01-01T00:00:00.000Z.
    addProperty("iso", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis)))
}

private fun point(lat: Double, lng: Double) = JsonObject().apply {
    addProperty("__type", "GeoPoint")
    addProperty("latitude", lat)
    addProperty("longitude", lng)
}
