/*
 * A name and MAC pair that Gson writes under fixed keys and Android moves between components as a
 * Parcel; both paths rebuild the same two fields.
 */
package com.cyronia.mileiq.service.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A paired Bluetooth device that looks like a car: its name and MAC address. Lists of these are
 * kept as JSON in preferences (PREF_BLUETOOTH_DEVICES) and passed between screens as parcels.
 */
public class BluetoothDeviceModel implements Parcelable {

    /**
     * The annotation fixes the JSON key, so renaming the field keeps stored JSON readable.
     */
    @SerializedName("name")
    private final String name;

    @SerializedName("macAddress")
    private final String macAddress;

    public BluetoothDeviceModel(String name, String macAddress) {
        this.name = name;
        this.macAddress = macAddress;
    }

    protected BluetoothDeviceModel(Parcel in) {
        // Reads in the order writeToParcel writes: name, then MAC. Changing one order without the
        // other swaps the two values.
        name = in.readString();
        macAddress = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(macAddress);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<BluetoothDeviceModel> CREATOR = new Creator<BluetoothDeviceModel>() {
        @Override
        public BluetoothDeviceModel createFromParcel(Parcel in) {
            return new BluetoothDeviceModel(in);
        }

        @Override
        public BluetoothDeviceModel[] newArray(int size) {
            return new BluetoothDeviceModel[size];
        }
    };
}
