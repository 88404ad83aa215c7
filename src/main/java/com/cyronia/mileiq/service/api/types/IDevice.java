/*
 * Contract for device details: string getters for device id, platform, app, versions and push
 * token, plus setters for the same fields.
 */
package com.cyronia.mileiq.service.api.types;

public interface IDevice {
    String getDeviceInfo();

    String getPlatform();

    String getPlatformVersion();

    String getApp();

    String getAppVersion();

    String getPushToken();

    String getDeviceId();

    // setters
    void setDeviceId(final String deviceId);

    void setPlatform(String platform);

    void setPlatformVersion(String platformVersion);

    void setApp(String app);

    void setAppVersion(String appVersion);

    /**
     * This setter and the ones for advertising id, location flag and apps-flyer id have no
     * matching getter in this interface.
     */
    void setIsAdTrackingLimited(int isAdTrackingLimited);

    void setPushToken(String pushToken);

    void setDeviceInfo(String deviceInfo);

    void setAdvertisingId(String advertisingId);

    /**
     * Boxed Boolean, so null can be passed as well as true or false.
     */
    void setIsLocationEnabled(Boolean isLocationEnabled);

    void setAppsFlyerId(String appsFlyerId);
}
