/*
 * An immutable postal address that can travel in an Intent or Bundle as a Parcelable. Its six
 * strings are set once in the constructor and read back through getters. writeToParcel and CREATOR
 * must agree on field order, because a Parcel stores only the sequence of values and no names.
 */
package com.cyronia.mileiq.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parts of a postal address (street, neighbourhood, city, state, country, postal code), as
 * the named-location screens build and show it.
 */
public class AddressModel implements Parcelable {
    private final String street;
    private final String hood;
    private final String city;
    private final String state;
    private final String country;
    private final String postalCode;

    public AddressModel(String street, String hood, String city, String state, String country, String postalCode) {
        this.street = street;
        this.hood = hood;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
    }

    public String getStreet() {
        return street;
    }

    public String getHood() {
        return hood;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parts are written in constructor order, and a null part is written as null and reads
        // back as null.
        out.writeString(street);
        out.writeString(hood);
        out.writeString(city);
        out.writeString(state);
        out.writeString(country);
        out.writeString(postalCode);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are set.
        return 0;
    }

    public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the six reads fill street, hood, city,
            // state, country and postalCode in the order writeToParcel wrote them. Adding a field
            // means adding it at the same position in both places.
            return new AddressModel(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public AddressModel[] newArray(int size) {
            // Returns an array of nulls for Parcel to fill when it reads arrays of addresses.
            return new AddressModel[size];
        }
    };
}
