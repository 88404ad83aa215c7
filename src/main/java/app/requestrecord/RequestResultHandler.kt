/*
 * Logs every request result, then acts only on PostTransitData results that carry a request ID,
 * calling onPermissionGranted on the injected observer for HTTP 200 and onPermissionDenied for any
 * other code.
 */
package app.requestrecord

import app.callback4.PermissionObserver
import com.cyronia.mileiq.service.v2.network.TransitDataOperation
import logging.Logger2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RequestResultHandler @Inject constructor(private val transitDataAnalytics: PermissionObserver) {
    fun onRequestResult(requestType: TransitDataOperation, requestId: String?, code: Int) {
        Logger2.v("Request: $requestType, requestID: $requestId, code: $code")
        if (requestId != null && requestType is TransitDataOperation.PostTransitData) {
            // Only exactly 200 counts, so a 201 or 204 is still reported as denied.
            if (code == 200) {
                transitDataAnalytics.onPermissionGranted(requestId)
            } else {
                transitDataAnalytics.onPermissionDenied(requestId)
            }
        }
    }
}
