/*
 * Carries one Wi-Fi scan entry (BSSID, SSID and signal level) between Android components through a
 * Parcel. writeToParcel stores the two strings as one string array, then the level as a
 * one-element int array. The private constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.microsoft.beaconscan.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiScanResult implements Parcelable {
    private String bssid = null;
    private String ssid = null;
    private final int level;

    private WifiScanResult(Parcel src) {
        String[] flip;
        flip = new String[2];
        // The reads must mirror writeToParcel in both order and array length, two strings and then
        // one int, or the fields come back wrong or the read fails.
        src.readStringArray(flip);
        bssid = flip[0];
        ssid = flip[1];

        int[] flipNum = new int[1];
        src.readIntArray(flipNum);
        level = flipNum[0];
    }

    public WifiScanResult(String bssid, String ssid, int level) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.level = level;
    }

    public String getSsid() {
        return ssid;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{bssid, ssid});
        dest.writeIntArray(new int[]{level});
    }

    /**
     * Parcel uses this creator to rebuild single results and arrays of results when unmarshalling.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public WifiScanResult createFromParcel(Parcel source) {
            return new WifiScanResult(source);
        }

        @Override
        public WifiScanResult[] newArray(int size) {
            return new WifiScanResult[size];
        }
    };
}
