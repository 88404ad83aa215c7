/*
 * A mutable bag of device properties. Gson reads and writes it under the keys fixed in the
 * annotations, and other code fills it through the IDevice and DeviceDetails setters. Several
 * fields are boxed, so a value that was never set stays null rather than becoming 0 or false.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import api.DeviceDetails;

/**
 * This install as the server's Device record: platform, app version, push token, advertising id
 * and the like. Stored as JSON by UserManager and sent with sign-in and device updates.
 */
public class Device implements IDevice, DeviceDetails {

    /**
     * The annotation names, not the field names, are the JSON keys, so fields can be renamed
     * without breaking stored JSON.
     */
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * platform and platformVersion are free strings here, with no fixed set of values checked.
     */
    @SerializedName("platform")
    private String platform;

    @SerializedName("platformVersion")
    private String platformVersion;

    @SerializedName("app")
    private String app;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    @SerializedName("pushToken")
    private String pushToken;

    /**
     * Null until set. Once set through setIsAdTrackingLimited it can't go back to null, because
     * that setter takes an int.
     */
    @SerializedName("isAdTrackingLimited")
    private Integer isAdTrackingLimited;

    @SerializedName("advertisingId")
    private String advertisingId;

    /**
     * A Boolean whose setter accepts null, so the location state can be cleared again.
     */
    @SerializedName("isLocationEnabled")
    private Boolean isLocationEnabled;

    @SerializedName("appsFlyerId")
    private String appsFlyerId;

    @Override
    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getPlatformVersion() {
        return platformVersion;
    }

    @Override
    public String getApp() {
        return app;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public Integer getIsAdTrackingLimited() {
        return isAdTrackingLimited;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public Boolean getIsLocationEnabled() {
        return isLocationEnabled;
    }

    public String getAppsFlyerId() {
        return appsFlyerId;
    }

    /**
     * The setters only assign: nothing is validated or trimmed, so nulls and empty strings are
     * kept as given.
     */
    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    @Override
    public void setApp(String app) {
        this.app = app;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public void setIsAdTrackingLimited(int isAdTrackingLimited) {
        this.isAdTrackingLimited = isAdTrackingLimited;
    }

    @Override
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    @Override
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    @Override
    public void setIsLocationEnabled(Boolean isLocationEnabled) {
        this.isLocationEnabled = isLocationEnabled;
    }

    @Override
    public void setAppsFlyerId(String appsFlyerId) {
        this.appsFlyerId = appsFlyerId;
    }
}
