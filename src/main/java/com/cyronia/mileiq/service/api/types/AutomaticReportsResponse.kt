/*
 * Holds the automatic-reports flag parsed by Gson; it stays null when the JSON omits it.
 */
package com.cyronia.mileiq.service.api.types

import com.google.gson.annotations.SerializedName

class AutomaticReportsResponse {
    @JvmField
    @SerializedName("is_automatic_reports_enabled")
    var reportsEnabled: Boolean? = null
}
