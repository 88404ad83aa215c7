/*
 * Read-only view; ApiSession gets one from DeviceInfoProvider at construction and again before
 * each request.
 */
package api;

/**
 * The device a session signs in from, sent with sign-up and login.
 */
public interface DeviceDetails {
    String getApp();

    String getAppVersion();

    String getDeviceId();

    String getDeviceInfo();

    String getPlatform();

    String getPlatformVersion();

    String getPushToken();
}
