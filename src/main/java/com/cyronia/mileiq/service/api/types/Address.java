/*
 * An immutable holder of six address parts that satisfies RestApi.AddressInfo; each getter returns
 * exactly what the constructor received, nulls included.
 */
package com.cyronia.mileiq.service.api.types;

import app.remote.RestApi;

/**
 * An address as the places service reads it from a place's components.
 */
public class Address implements RestApi.AddressInfo {
    private final String street;
    private final String hood;
    private final String city;
    private final String state;
    private final String country;
    private final String postalCode;

    /**
     * All six parameters are Strings, so callers must keep the order street, hood, city, state,
     * country, postal code; a swap still compiles.
     */
    public Address(String street, String hood, String city, String state, String country, String postalCode) {
        this.street = street;
        this.hood = hood;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getHood() {
        return hood;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }
}
