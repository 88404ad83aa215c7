/*
 * Writable extension of IUser adding setters for profile, login, subscription, report-frequency
 * preferences, opt-ins, units, purposes, time zone, language, versions and tracking ids. Several
 * setters take primitives (int, boolean, float) while the matching IUser getters return boxed
 * types, so null can be read but never written through those methods. Organization ids, active
 * flag, creation date, work hours, user info, external id and sign-up origin have no setter here
 * and stay read-only.
 */
package com.cyronia.mileiq.service.api.types;

public interface IMutableUser extends IUser {

    // setters
    void setRatesName(String ratesName);

    void setCountry(String countryName);

    void setDefaultVehicle(String defaultVehicle);

    void setEmail(String email);

    void setFirstName(String firstName);

    void setLastName(String lastName);

    void setPassword(String password);

    void setUsername(String userName);

    void setOs(String os);

    void setIsPremium(int isPremium);

    void setSubscriptionType(int subscriptionType);

    void setObjectId(String objectId);

    void setDeviceInfo(String deviceInfo);

    void setAppVersion(String appVersion);

    void setSendAnnually(boolean sendAnnually);

    void setSendMonthly(boolean sendMonthly);

    void setSendWeekly(boolean sendWeekly);

    void setSendOther(boolean sendOther);

    void setSendNone(boolean sendNone);

    void setSendDaily(boolean sendDaily);

    void setMixpanelDistinctID(String distinctID);

    /**
     * Pairs with isCommonRoutesOptedOut, not with a getX-named getter.
     */
    void setCommonRoutesOptOut(boolean optOut);

    void setPromotionOptIn(boolean optIn);

    void setUseMetric(boolean useMetric);

    void setPurposes(Purposes purposes);

    void setTimeZoneDiffInHours(float timeZoneDiffInHours);

    void setLanguage(String language);

    void setInitialAppVersion(String initialAppVersion);

    void setAppsFlyerId(String appsFlyerId);
}
