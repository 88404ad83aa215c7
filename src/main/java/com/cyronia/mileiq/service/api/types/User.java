/*
 * Holds one account's profile and settings as fields that Gson fills and writes under the JSON
 * keys named by @SerializedName, with getters and setters that fulfil IMutableUser. The setters
 * take primitives and box them, while fields absent from the JSON stay null, so any getter may
 * return null. equals and hashCode compare the same 31 fields null-safely. firstName, lastName,
 * externalId, os, organization, organizationId, organizationGroupId, realm and userInfoMap affect
 * neither of them. getUserInfo builds an ordered label-to-value map on its first call and returns
 * that map's text. Work hours are held as a WorkHours tree of days and time slots.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.cyronia.mileiq.service.api.gson.FlexibleDateAdapter;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class User implements IMutableUser {

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("country")
    private String country;

    @SerializedName("language")
    private String language;

    /**
     * The JSON key is "isPromoOptin" while the field and its accessors say promo or promotion
     * opt-in, so renaming either side alone changes what Gson reads.
     */
    @SerializedName("isPromoOptin")
    private Boolean isPromoEnabled;

    @JsonAdapter(FlexibleDateAdapter.class)
    @SerializedName("createdAt")
    private Date createdAt;

    @SerializedName("email")
    private String email;

    @SerializedName("initialAppVersion")
    private String initialAppVersion;

    @SerializedName("isPremium")
    private Integer isPremium;

    /**
     * No setter for isActive appears in this class; only Gson or debugSetup assigns it here.
     */
    @SerializedName("isActive")
    private Integer isActive;

    @SerializedName("mixpanelDistinctID")
    private String mixpanelDistinctID;

    @SerializedName("advertisingId")
    private String advertisingId;

    @SerializedName("objectId")
    private String objectId;

    @SerializedName("password")
    private String password;

    @SerializedName("ratesName")
    private String ratesName;

    @SerializedName("commonRoutesOptOut")
    private Boolean commonRoutesOptOut;

    @SerializedName("sendAnnually")
    private Boolean sendAnnually;

    @SerializedName("sendDaily")
    private Boolean sendDaily;

    @SerializedName("sendMonthly")
    private Boolean sendMonthly;

    @SerializedName("sendNone")
    private Boolean sendNone;

    @SerializedName("sendOther")
    private Boolean sendOther;

    @SerializedName("sendWeekly")
    private Boolean sendWeekly;

    @SerializedName("signUpOrigin")
    private String signUpOrigin;

    @SerializedName("subscriptionType")
    private Integer subscriptionType;

    @SerializedName("timeZoneDiffInHours")
    private Float timeZoneDiffInHours;

    @SerializedName("useMetric")
    private Boolean useMetric;

    @SerializedName("username")
    private String username;

    @SerializedName("appsFlyerId")
    private String appsFlyerId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("externalId")
    private String externalId;

    @SerializedName("os")
    private String os;

    @SerializedName("defaultVehicle")
    private String defaultVehicle;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    @SerializedName("organization")
    private String organization;

    @SerializedName("organizationId")
    private Long organizationId;

    @SerializedName("organizationGroupId")
    private Long organizationGroupId;

    /**
     * Read and written under the key "accountRealm"; this class has no getter or setter for it, so
     * only Gson fills it.
     */
    @SerializedName("accountRealm")
    private Integer realm;

    /**
     * There is no setter here, so the schedule comes from Gson or from changes made through the
     * object that getHours returns.
     */
    @SerializedName("hours")
    private WorkHours hours;

    @SerializedName("purposes")
    private Purposes purposes;

    private Map<String, Object> userInfoMap;

    /**
     * Sets only createdAt to now and isActive to 1; every other field stays as it was, including
     * the email, objectId and username that equals and hashCode compare.
     */
    public void debugSetup() {
        createdAt = new Date();
        isActive = 1;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal without comparing fields.
        if (this == o) {
            return true;
        }

        // getClass rather than instanceof, so a subclass instance never equals a plain User, and
        // null gives false.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        User user = (User) o;

        if (!Objects.equals(appVersion, user.appVersion)) {
            return false;
        }
        if (!Objects.equals(country, user.country)) {
            return false;
        }
        if (!Objects.equals(language, user.language)) {
            return false;
        }
        if (!Objects.equals(isPromoEnabled, user.isPromoEnabled)) {
            return false;
        }
        if (!Objects.equals(createdAt, user.createdAt)) {
            return false;
        }
        // email, objectId and username are compared null-safely here and in hashCode, like the
        // other fields.
        if (!Objects.equals(email, user.email)) {
            return false;
        }
        if (!Objects.equals(initialAppVersion, user.initialAppVersion)) {
            return false;
        }
        if (!Objects.equals(isPremium, user.isPremium)) {
            return false;
        }
        if (!Objects.equals(isActive, user.isActive)) {
            return false;
        }
        if (!Objects.equals(mixpanelDistinctID, user.mixpanelDistinctID)) {
            return false;
        }
        if (!Objects.equals(advertisingId, user.advertisingId)) {
            return false;
        }
        if (!Objects.equals(objectId, user.objectId)) {
            return false;
        }
        if (!Objects.equals(password, user.password)) {
            return false;
        }
        if (!Objects.equals(ratesName, user.ratesName)) {
            return false;
        }
        if (!Objects.equals(commonRoutesOptOut, user.commonRoutesOptOut)) {
            return false;
        }
        if (!Objects.equals(sendAnnually, user.sendAnnually)) {
            return false;
        }
        if (!Objects.equals(sendDaily, user.sendDaily)) {
            return false;
        }
        if (!Objects.equals(sendMonthly, user.sendMonthly)) {
            return false;
        }
        if (!Objects.equals(sendNone, user.sendNone)) {
            return false;
        }
        if (!Objects.equals(sendOther, user.sendOther)) {
            return false;
        }
        if (!Objects.equals(sendWeekly, user.sendWeekly)) {
            return false;
        }
        if (!Objects.equals(signUpOrigin, user.signUpOrigin)) {
            return false;
        }
        if (!Objects.equals(subscriptionType, user.subscriptionType)) {
            return false;
        }
        if (!Objects.equals(timeZoneDiffInHours, user.timeZoneDiffInHours)) {
            return false;
        }
        if (!Objects.equals(useMetric, user.useMetric)) {
            return false;
        }
        if (!Objects.equals(username, user.username)) {
            return false;
        }
        if (!Objects.equals(appsFlyerId, user.appsFlyerId)) {
            return false;
        }
        if (!Objects.equals(defaultVehicle, user.defaultVehicle)) {
            return false;
        }
        // Relies on WorkHours.equals; the WorkHours shown does not override it, so two schedules
        // match only when both are null or both are the same instance.
        if (!Objects.equals(hours, user.hours)) {
            return false;
        }
        if (!Objects.equals(purposes, user.purposes)) {
            return false;
        }
        // deviceInfo is the last of the 31 compared fields, so its result is the answer once all
        // earlier fields matched.
        return Objects.equals(deviceInfo, user.deviceInfo);
    }

    @Override
    public String getUserInfo() {
        // The map is built only on the first call, so the values captured then are returned later
        // even after setters have changed fields.
        if (userInfoMap == null) {
            // LinkedHashMap keeps insertion order, so the text lists entries in the order they are
            // put below.
            userInfoMap = new LinkedHashMap<>();
            userInfoMap.put("app version:", getAppVersion());
            userInfoMap.put("username:", getUsername());
            userInfoMap.put("email:", getEmail());
            userInfoMap.put("country:", getCountry());
            userInfoMap.put("sign up origin:", getSignUpOrigin());
            userInfoMap.put("language:", getLanguage());
            userInfoMap.put("created at:", getCreatedAt());
            userInfoMap.put("Time difference in hours:", getTimeZoneDiffInHours());
            userInfoMap.put("initial app version:", getInitialAppVersion());
            userInfoMap.put("isPremium:", getIsPremium());
            userInfoMap.put("isActive:", getIsActive());
            userInfoMap.put("promotion opt-in:", getPromotionOptIn());
            userInfoMap.put("use metric:", getUseMetric());
            userInfoMap.put("subscriptionStatus:", getSubscriptionType());
            userInfoMap.put("Device Info:", getDeviceInfo());
            userInfoMap.put("default vehicle:", getDefaultVehicle());
            userInfoMap.put("objectId:", getObjectId());
        }

        // AbstractMap.toString joins entries as key=value, and each key already ends in a colon,
        // giving text such as "{app version:=3.1, username:=null, ...}" where unset fields print
        // as null.
        return userInfoMap.toString();
    }

    @Override
    public int hashCode() {
        // Each field's hash, or 0 when null, is folded in as 31 * result + hash with int overflow
        // wrapping. The fields are those equals compares, so equal users hash alike. With every
        // field null the result is 0. With only deviceInfo set to "a", the earlier steps all stay
        // 0 and the last step gives 31 * 0 + 97 = 97.
        int result = appVersion != null ? appVersion.hashCode() : 0;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (isPromoEnabled != null ? isPromoEnabled.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (initialAppVersion != null ? initialAppVersion.hashCode() : 0);
        result = 31 * result + (isPremium != null ? isPremium.hashCode() : 0);
        result = 31 * result + (isActive != null ? isActive.hashCode() : 0);
        result = 31 * result + (mixpanelDistinctID != null ? mixpanelDistinctID.hashCode() : 0);
        result = 31 * result + (advertisingId != null ? advertisingId.hashCode() : 0);
        result = 31 * result + (objectId != null ? objectId.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (ratesName != null ? ratesName.hashCode() : 0);
        result = 31 * result + (commonRoutesOptOut != null ? commonRoutesOptOut.hashCode() : 0);
        result = 31 * result + (sendAnnually != null ? sendAnnually.hashCode() : 0);
        result = 31 * result + (sendDaily != null ? sendDaily.hashCode() : 0);
        result = 31 * result + (sendMonthly != null ? sendMonthly.hashCode() : 0);
        result = 31 * result + (sendNone != null ? sendNone.hashCode() : 0);
        result = 31 * result + (sendOther != null ? sendOther.hashCode() : 0);
        result = 31 * result + (sendWeekly != null ? sendWeekly.hashCode() : 0);
        result = 31 * result + (signUpOrigin != null ? signUpOrigin.hashCode() : 0);
        result = 31 * result + (subscriptionType != null ? subscriptionType.hashCode() : 0);
        result = 31 * result + (timeZoneDiffInHours != null ? timeZoneDiffInHours.hashCode() : 0);
        result = 31 * result + (useMetric != null ? useMetric.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (appsFlyerId != null ? appsFlyerId.hashCode() : 0);
        result = 31 * result + (defaultVehicle != null ? defaultVehicle.hashCode() : 0);
        result = 31 * result + (hours != null ? hours.hashCode() : 0);
        result = 31 * result + (purposes != null ? purposes.hashCode() : 0);
        result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
        return result;
    }

    public String getAdvertisingID() {
        return advertisingId;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getAppsFlyerId() {
        return appsFlyerId;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getDefaultVehicle() {
        return defaultVehicle;
    }

    @Override
    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public WorkHours getHours() {
        return hours;
    }

    @Override
    public String getInitialAppVersion() {
        return initialAppVersion;
    }

    @Override
    public Integer getIsActive() {
        return isActive;
    }

    @Override
    public Integer getIsPremium() {
        return isPremium;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    @SerializedName("mixpanelDistinctID")
    public String getMixpanelDistinctID() {
        return mixpanelDistinctID;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public String getOrganization() {
        return organization;
    }

    @Override
    public Long getOrganizationGroupId() {
        return organizationGroupId;
    }

    @Override
    public Long getOrganizationId() {
        return organizationId;
    }

    @Override
    public String getOs() {
        return os;
    }

    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Returns the value read from the "isPromoOptin" key, which may be null.
     */
    @Override
    public Boolean getPromotionOptIn() {
        return isPromoEnabled;
    }

    @Override
    public Purposes getPurposes() {
        return purposes;
    }

    @Override
    public String getRatesName() {
        return ratesName;
    }

    @Override
    public Boolean getSendAnnually() {
        return sendAnnually;
    }

    @Override
    public Boolean getSendDaily() {
        return sendDaily;
    }

    @Override
    public Boolean getSendMonthly() {
        return sendMonthly;
    }

    @Override
    public Boolean getSendNone() {
        return sendNone;
    }

    @Override
    public Boolean getSendOther() {
        return sendOther;
    }

    @Override
    public Boolean getSendWeekly() {
        return sendWeekly;
    }

    @Override
    public String getSignUpOrigin() {
        return signUpOrigin;
    }

    @Override
    public Integer getSubscriptionType() {
        return subscriptionType;
    }

    @Override
    public Float getTimeZoneDiffInHours() {
        return timeZoneDiffInHours;
    }

    @Override
    public Boolean getUseMetric() {
        return useMetric;
    }

    @Override
    public String getUsername() {
        return username;
    }

    /**
     * Returns a Boolean despite the "is" name, so it is null until Gson or setCommonRoutesOptOut
     * supplies a value; unboxing it unchecked can throw.
     */
    @Override
    public Boolean isCommonRoutesOptedOut() {
        return commonRoutesOptOut;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public void setAppsFlyerId(String appsFlyerId) {
        this.appsFlyerId = appsFlyerId;
    }

    /**
     * The primitive parameter is boxed, so this setter, like the other primitive setters below,
     * can store true or false but never clear the field back to null.
     */
    @Override
    public void setCommonRoutesOptOut(boolean b) {
        this.commonRoutesOptOut = b;
    }

    @Override
    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public void setDefaultVehicle(String defaultVehicle) {
        this.defaultVehicle = defaultVehicle;
    }

    @Override
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void setInitialAppVersion(String initialAppVersion) {
        this.initialAppVersion = initialAppVersion;
    }

    /**
     * The int is boxed into the Integer field; equals compares the boxed values with
     * Objects.equals.
     */
    @Override
    public void setIsPremium(int isPremium) {
        this.isPremium = isPremium;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    @SerializedName("mixpanelDistinctID")
    public void setMixpanelDistinctID(String mixpanelDistinctID) {
        this.mixpanelDistinctID = mixpanelDistinctID;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void setOs(String os) {
        this.os = os;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setPromotionOptIn(boolean optedIn) {
        this.isPromoEnabled = optedIn;
    }

    @Override
    public void setPurposes(Purposes purposes) {
        this.purposes = purposes;
    }

    @Override
    public void setRatesName(String ratesName) {
        this.ratesName = ratesName;
    }

    @Override
    public void setSendAnnually(boolean sendAnnually) {
        this.sendAnnually = sendAnnually;
    }

    @Override
    public void setSendDaily(boolean sendDaily) {
        this.sendDaily = sendDaily;
    }

    @Override
    public void setSendMonthly(boolean sendMonthly) {
        this.sendMonthly = sendMonthly;
    }

    @Override
    public void setSendNone(boolean sendNone) {
        this.sendNone = sendNone;
    }

    @Override
    public void setSendOther(boolean sendOther) {
        this.sendOther = sendOther;
    }

    @Override
    public void setSendWeekly(boolean sendWeekly) {
        this.sendWeekly = sendWeekly;
    }

    @Override
    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    @Override
    public void setTimeZoneDiffInHours(float timeZoneDiffInHours) {
        this.timeZoneDiffInHours = timeZoneDiffInHours;
    }

    @Override
    public void setUseMetric(boolean useMetric) {
        this.useMetric = useMetric;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }
}
