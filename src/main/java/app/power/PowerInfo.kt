package app.power

interface PowerInfo {

    /**
     * Checks whether the device is in power save mode.
     *
     * @return true if power save mode is enabled, false if it is disabled or unavailable
     */
    fun isPowerSaveMode(): Boolean

    /**
     * Checks whether this app is exempt from battery optimizations.
     *
     * @return true if the app is exempt (always true before Android M), false if not
     * or if the power manager is unavailable
     */
    fun isIgnoringBatteryOptimizations(): Boolean
    /**
     * Returns a readable label, or "Not Available" when unsupported.
     */
    fun getLocationPowerSaveMode():String
    /**
     * Returns the bucket name, or "Not Available" when unsupported or unobtainable.
     */
    fun getStandbyBucket():String
}
