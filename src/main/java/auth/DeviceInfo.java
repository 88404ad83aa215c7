/*
 * Flat, Gson-serializable copy of a DeviceDetails, with each value written under its own JSON key.
 * from copies all seven values one by one, and the getters return them unchanged. The resulting
 * snapshot is what the login and account request bodies embed as their device field.
 */
package auth;

import com.google.gson.annotations.SerializedName;

import api.DeviceDetails;

class DeviceInfo implements DeviceDetails {

    @SerializedName("deviceId")
    private String deviceId;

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
     * Reads each getter once, so later changes in details are not reflected in the returned
     * object.
     */
    static DeviceInfo from(DeviceDetails details) {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = details.getDeviceId();
        info.platform = details.getPlatform();
        info.platformVersion = details.getPlatformVersion();
        info.app = details.getApp();
        info.appVersion = details.getAppVersion();
        info.deviceInfo = details.getDeviceInfo();
        info.pushToken = details.getPushToken();
        return info;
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
    public String getDeviceId() {
        return deviceId;
    }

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
    public String getPushToken() {
        return pushToken;
    }
}
