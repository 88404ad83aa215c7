/*
 * Builds the device description sent to the service by comparing a stored DeviceDetails with
 * current values. withDeviceInfo copies the original into a mutable Device and lets
 * fillDeviceFields overwrite any field that differs. It returns the original untouched when
 * nothing changed, otherwise a new read-only view over the Device. fillDeviceFields restores or
 * generates the device id before comparing.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import app.prefs.AppUtils;
import app.prefs.DeviceId;

import com.cyronia.mileiq.service.api.types.Device;
import com.cyronia.mileiq.service.api.types.IDevice;

import api.DeviceDetails;

public class DeviceInfoProvider {
    public static DeviceDetails withDeviceInfo(Context context, final DeviceDetails original) {
        final Device device = new Device();
        if (original != null) {
            device.setDeviceId(original.getDeviceId());
            device.setPlatform(original.getPlatform());
            device.setPlatformVersion(original.getPlatformVersion());
            device.setApp(original.getApp());
            device.setAppVersion(original.getAppVersion());
            device.setDeviceInfo(original.getDeviceInfo());
        }
        // With a null original every field starts null and platform is then always set, so a null
        // original always yields a new object, never null.
        boolean notChanged = !fillDeviceFields(context, device);
        if (notChanged) {
            return original;
        }
        DeviceDetails details = new DeviceDetails() {
            @Override
            public String getPlatform() {
                return device.getPlatform();
            }

            @Override
            public String getPlatformVersion() {
                return device.getPlatformVersion();
            }

            @Override
            public String getDeviceId() {
                return device.getDeviceId();
            }

            @Override
            public String getPushToken() {
                // The push token is not carried over from the original; this view always reports
                // none.
                return null;
            }

            @Override
            public String getApp() {
                return device.getApp();
            }

            @Override
            public String getAppVersion() {
                return device.getAppVersion();
            }

            @Override
            public String getDeviceInfo() {
                return device.getDeviceInfo();
            }
        };
        return details;
    }

    public static boolean fillDeviceFields(Context context, IDevice device) {
		// When restoreId returns false, generateId runs before the id is read below.
		if (!DeviceId.restoreId(context)) {
			DeviceId.generateId(context);
		}
		boolean changed = false;
		String div = Utilities2.getShortVersion(context);

		if (isDifferent(device.getDeviceId(), DeviceId.toIdString())) {
			device.setDeviceId(DeviceId.toIdString());
			changed = true;
		}
		if (isDifferent(device.getPlatform(), "android")) {
			device.setPlatform("android");
			changed = true;
		}
        // Falls back to the SDK level as text, e.g. 34 becomes "34", when the release name is
        // null.
        String versionRelease = android.os.Build.VERSION.RELEASE;
        if (versionRelease == null) {
            versionRelease = String.valueOf(android.os.Build.VERSION.SDK_INT);
        }
		if (isDifferent(device.getPlatformVersion(), versionRelease)) {
			device.setPlatformVersion(versionRelease);
			changed = true;
		}
		if (isDifferent(device.getApp(), "miq")) {
			device.setApp("miq");
			changed = true;
		}

		// String.valueOf turns a null version into the text "null".
		if (isDifferent(device.getAppVersion(), String.valueOf(div))) {
			device.setAppVersion(String.valueOf(div));
			changed = true;
		}

        String deviceInfo = AppUtils.getDeviceInfo();
        // A null device info is replaced with a fixed placeholder before the comparison.
        if (deviceInfo == null) {
	        deviceInfo = "androidTest";
        }
	    if (isDifferent(device.getDeviceInfo(), deviceInfo)) {
		    device.setDeviceInfo(deviceInfo);
	    	changed = true;
	    }

		return changed;
    }

	/**
	 * Null-safe equality: two nulls count as equal, a single null as different.
	 */
	static private boolean isDifferent(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return false;
		} else if (s1 == null || s2 == null) {
			return true;
		} else {
			return !s1.equals(s2);
		}
	}
}
