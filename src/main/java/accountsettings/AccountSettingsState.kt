package accountsettings

/**
 * What the account settings screen shows; the defaults stand until every source has emitted.
 */
data class AccountSettingsState(
    val firstName: String = "",
    val numVehiclesRegistered: Int = 0,
    val useAutoStart: String = "",
    val useFrequentDrives: Boolean = false,
    val useMetrics: Boolean = false
)
