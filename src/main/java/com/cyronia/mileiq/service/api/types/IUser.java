/*
 * Read-only view of a user account: identity and login fields, organization links, subscription
 * and active flags, report-frequency preferences, opt-ins, units, work hours, purposes, time zone
 * and versions. Every getter returns an object type, so any value can be absent as null.
 */
package com.cyronia.mileiq.service.api.types;

import java.util.Date;

public interface IUser {
    // getters
    Long getOrganizationId();

    Long getOrganizationGroupId();

    String getCountry();

    String getDefaultVehicle();

    String getEmail();

    String getFirstName();

    String getLastName();

    String getUsername();

    String getOrganization();

    String getPassword();

    String getOs();

    Integer getIsPremium();

    Integer getIsActive();

    Integer getSubscriptionType();

    Date getCreatedAt();

    String getObjectId();

    String getUserInfo();

    String getDeviceInfo();

    Boolean getSendAnnually();

    Boolean getSendMonthly();

    Boolean getSendWeekly();

    Boolean getSendOther();

    Boolean getSendNone();

    Boolean getSendDaily();

    String getMixpanelDistinctID();

    Boolean getPromotionOptIn();

    /**
     * This opt-out flag uses an is prefix while the other Boolean flags use get.
     */
    Boolean isCommonRoutesOptedOut();

    Boolean getUseMetric();

    String getAppsFlyerId();

    String getExternalId();

    WorkHours getHours();

    String getSignUpOrigin();

    String getRatesName();

    Purposes getPurposes();

    Float getTimeZoneDiffInHours();

    String getLanguage();

    String getInitialAppVersion();

    String getAppVersion();
}
