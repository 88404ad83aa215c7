/*
 * Fields start as 0 and null and are filled in after construction.
 */
package app.event

/**
 * Google Play services are missing, outdated or disabled; [code] is the availability result.
 */
class ErrorReport : Event(31) {
    var code: Int = 0
    var message: String? = null
    var exception: Exception? = null
}
