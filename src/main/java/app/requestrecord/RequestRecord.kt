/*
 * Pairs a request's JSON text with its requestId key.
 */
package app.requestrecord

class RequestRecord(
    val requestId: String,
    val requestJson: String,
)
