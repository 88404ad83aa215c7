/*
 * Holds a user record of account details, drive counters and many feature values, filled from JSON
 * by Gson, which matches each field to the key in its @SerializedName and sets it by reflection.
 * Every field is a wrapper or reference type, so any key missing from the payload leaves null, and
 * callers must check getter results before unboxing. Most flags arrive as Integer and a few as
 * String or Boolean. The Java type chosen for each field decides which JSON values parse, and a
 * mismatch makes Gson throw while parsing rather than when the value is read.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZendeskUser {

    @SerializedName("AB_LocationPrompt")
    @Expose
    private Double aBLocationPrompt;
    /**
     * Integer fields are read through Gson's int parsing, so a fractional value such as 0.5 or a
     * JSON boolean fails the whole parse instead of being rounded or converted.
     */
    @SerializedName("AB_OnboardUpgrade")
    @Expose
    private Integer aBOnboardUpgrade;
    @SerializedName("AB_Signup")
    @Expose
    private Integer aBSignup;
    @SerializedName("accountRealm")
    @Expose
    private String accountRealm;
    /**
     * Typed Object so any JSON value fits: Gson turns a string into String, a number into Double
     * by default, an object into a map, an array into a list and null into null, so callers must
     * check the type before casting.
     */
    @SerializedName("accountantPromoCode")
    @Expose
    private Object accountantPromoCode;
    @SerializedName("allowJoinDrives")
    @Expose
    private Integer allowJoinDrives;
    @SerializedName("allowUpdatesToDriveCount")
    @Expose
    private Integer allowUpdatesToDriveCount;
    @SerializedName("androidCurrentSkuVersion")
    @Expose
    private Integer androidCurrentSkuVersion;
    /**
     * This key and androidStaticMapsUrl below differ in spelling and case, so they are two
     * separate keys and each field fills only from its own.
     */
    @SerializedName("androidStaticMapURL")
    @Expose
    private String androidStaticMapURL;
    @SerializedName("androidStaticMapsUrl")
    @Expose
    private String androidStaticMapsUrl;
    @SerializedName("androidVersionCode")
    @Expose
    private Integer androidVersionCode;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("backgroundFetchInterval")
    @Expose
    private Integer backgroundFetchInterval;
    /**
     * Each counter here and in the pairs below fills independently from its own key; a payload
     * that carries only one of a pair leaves the other null, not zero.
     */
    @SerializedName("businessDrivesMTD")
    @Expose
    private Integer businessDrivesMTD;
    @SerializedName("businessDrivesYTD")
    @Expose
    private Integer businessDrivesYTD;
    @SerializedName("code")
    @Expose
    private Integer code;
    /**
     * Stored as String although most flags are Integer; Gson's string reading also accepts a JSON
     * number or boolean, turning 1 into "1" and true into "true", so comparisons must use the text
     * form.
     */
    @SerializedName("commonRoutesEnabled")
    @Expose
    private String commonRoutesEnabled;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Kept as raw text; no date parsing happens here, so a badly formed value only surfaces in
     * code that parses it later.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("dashboardURL")
    @Expose
    private String dashboardURL;
    @SerializedName("deletedDrivesMTD")
    @Expose
    private Integer deletedDrivesMTD;
    @SerializedName("deletedDrivesYTD")
    @Expose
    private Integer deletedDrivesYTD;
    @SerializedName("detectedDrivesMTD")
    @Expose
    private Integer detectedDrivesMTD;
    @SerializedName("detectedDrivesYTD")
    @Expose
    private Integer detectedDrivesYTD;
    @SerializedName("deviceInfo")
    @Expose
    private String deviceInfo;
    /**
     * The key uses underscores while the Java name is camel case; only the annotation value is
     * matched, so renaming the field does not affect parsing.
     */
    @SerializedName("drive_algo_III")
    @Expose
    private Integer driveAlgoIII;
    /**
     * Gson treats the whole dotted string as one literal key, not a path into nested objects, so
     * the payload must carry a top-level key with the dots in it.
     */
    @SerializedName("torroRio.android.dwellTimeBaselineThreshold")
    @Expose
    private Integer torroRioAndroidDwellTimeBaselineThreshold;
    @SerializedName("torroRioType")
    @Expose
    private String torroRioType;
    /**
     * Double keeps a fractional percentage such as 12.5 exactly as sent.
     */
    @SerializedName("driveQualitySurveySelectionPercentage")
    @Expose
    private Double driveQualitySurveySelectionPercentage;
    /**
     * The lowercase "torrorio" differs from the Android key above. Each annotation must
     * match its JSON key exactly, including case.
     */
    @SerializedName("torrorio.ios.dwellTimeBaselineThreshold")
    @Expose
    private Integer torrorioIosDwellTimeBaselineThreshold;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("featureBluetoothAndroid")
    @Expose
    private Integer featureBluetoothAndroid;
    @SerializedName("featureReportsFromRestAndroid")
    @Expose
    private Integer featureReportsFromRestAndroid;
    @SerializedName("featureReportsFromRestIOS")
    @Expose
    private Integer featureReportsFromRestIOS;
    @SerializedName("featureSubscriptionsV2Android")
    @Expose
    private Integer featureSubscriptionsV2Android;
    @SerializedName("flightToV2Enabled")
    @Expose
    private Integer flightToV2Enabled;
    @SerializedName("flightToV2EnabledCA")
    @Expose
    private Integer flightToV2EnabledCA;
    @SerializedName("flightToV2EnabledGB")
    @Expose
    private Integer flightToV2EnabledGB;
    @SerializedName("fullBingMapUrl")
    @Expose
    private String fullBingMapUrl;
    @SerializedName("fullMapType")
    @Expose
    private Integer fullMapType;
    @SerializedName("fullMapURL")
    @Expose
    private String fullMapURL;
    @SerializedName("goForADriveVariant")
    @Expose
    private Integer goForADriveVariant;
    @SerializedName("googleMapsApiKey")
    @Expose
    private String googleMapsApiKey;
    @SerializedName("heartbeatIntervalSeconds")
    @Expose
    private Integer heartbeatIntervalSeconds;
    /**
     * String, like isPremium below, so a JSON boolean or number is kept as its text, unlike the
     * Boolean-typed isDeparsed and isVerified.
     */
    @SerializedName("isActive")
    @Expose
    private String isActive;
    /**
     * Boolean fields accept JSON true or false, and a JSON string is read with
     * Boolean.parseBoolean, giving true only for "true" in any case; a JSON number such as 1 fails
     * the parse.
     */
    @SerializedName("isDeparsed")
    @Expose
    private Boolean isDeparsed;
    @SerializedName("isPremium")
    @Expose
    private String isPremium;
    @SerializedName("isVerified")
    @Expose
    private Boolean isVerified;
    @SerializedName("joinDriveIntervalSeconds")
    @Expose
    private Integer joinDriveIntervalSeconds;
    @SerializedName("joinedDrivesMTD")
    @Expose
    private Integer joinedDrivesMTD;
    @SerializedName("joinedDrivesYTD")
    @Expose
    private Integer joinedDrivesYTD;
    @SerializedName("mapboxMapviewStyleUrliOS")
    @Expose
    private String mapboxMapviewStyleUrliOS;
    @SerializedName("mapboxMetricsAllowed")
    @Expose
    private Integer mapboxMetricsAllowed;
    @SerializedName("maps")
    @Expose
    private Integer maps;
    @SerializedName("mapsSource")
    @Expose
    private Integer mapsSource;
    @SerializedName("mapsStaticMap1Android")
    @Expose
    private String mapsStaticMap1Android;
    @SerializedName("mapsStaticMap1iOS")
    @Expose
    private String mapsStaticMap1iOS;
    @SerializedName("mapsStaticMap2Android")
    @Expose
    private String mapsStaticMap2Android;
    @SerializedName("mapsStaticMap2iOS")
    @Expose
    private String mapsStaticMap2iOS;
    @SerializedName("mapsStaticMap3Android")
    @Expose
    private String mapsStaticMap3Android;
    @SerializedName("mapsStaticMap3iOS")
    @Expose
    private String mapsStaticMap3iOS;
    /**
     * A JSON null and a missing key both leave this null; Gson applies no fallback default.
     */
    @SerializedName("maxDrivesProcuredInOneWidgetRequest")
    @Expose
    private Integer maxDrivesProcuredInOneWidgetRequest;
    @SerializedName("maxNamedLocationRadiusMeters")
    @Expose
    private Integer maxNamedLocationRadiusMeters;
    @SerializedName("menuShowTorroRioItem")
    @Expose
    private Integer menuShowTorroRioItem;
    @SerializedName("mileiqAdminUrl")
    @Expose
    private String mileiqAdminUrl;
    @SerializedName("mobileDashboardUrl")
    @Expose
    private String mobileDashboardUrl;
    @SerializedName("mobileFAQUrl")
    @Expose
    private String mobileFAQUrl;
    @SerializedName("mobileFeedbackUrl")
    @Expose
    private String mobileFeedbackUrl;
    @SerializedName("mobileRatesUrl")
    @Expose
    private String mobileRatesUrl;
    @SerializedName("objectId")
    @Expose
    private String objectId;
    @SerializedName("onboardEarlyUpgradeVariationAndroid")
    @Expose
    private Integer onboardEarlyUpgradeVariationAndroid;
    @SerializedName("organization")
    @Expose
    private String organization;
    @SerializedName("overQuotaDrivesMTD")
    @Expose
    private Integer overQuotaDrivesMTD;
    @SerializedName("overQuotaDrivesYTD")
    @Expose
    private Integer overQuotaDrivesYTD;
    @SerializedName("personalDrivesMTD")
    @Expose
    private Integer personalDrivesMTD;
    @SerializedName("personalDrivesYTD")
    @Expose
    private Integer personalDrivesYTD;
    @SerializedName("portkeyAPI")
    @Expose
    private String portkeyAPI;
    @SerializedName("powerAwareFeature")
    @Expose
    private Integer powerAwareFeature;
    @SerializedName("referralAPIEnabled")
    @Expose
    private Integer referralAPIEnabled;
    @SerializedName("referralCardOnUpgradeVariant")
    @Expose
    private Integer referralCardOnUpgradeVariant;
    @SerializedName("referralCode")
    @Expose
    private String referralCode;
    @SerializedName("referralLink")
    @Expose
    private String referralLink;
    /**
     * Typed Object like referralUserId below, so the runtime type follows the JSON: an id sent as
     * the number 12345 becomes the Double 12345.0, not an Integer or String.
     */
    @SerializedName("referralUserEmail")
    @Expose
    private Object referralUserEmail;
    @SerializedName("referralUserId")
    @Expose
    private Object referralUserId;
    @SerializedName("referralVariationVersion")
    @Expose
    private Integer referralVariationVersion;
    @SerializedName("requeuePurchasesOnInit")
    @Expose
    private Integer requeuePurchasesOnInit;
    @SerializedName("restSendTransitDataToApi")
    @Expose
    private Integer restSendTransitDataToApi;
    @SerializedName("sampleRate")
    @Expose
    private Integer sampleRate;
    @SerializedName("settingsV2Enabled")
    @Expose
    private Integer settingsV2Enabled;
    @SerializedName("showCalendarFeatureAndroid")
    @Expose
    private String showCalendarFeatureAndroid;
    @SerializedName("showCanadaRatesAndroid")
    @Expose
    private Integer showCanadaRatesAndroid;
    @SerializedName("showCanadaRatesIOS")
    @Expose
    private Integer showCanadaRatesIOS;
    @SerializedName("showDashboardDiscoveryV2Android")
    @Expose
    private Integer showDashboardDiscoveryV2Android;
    @SerializedName("showDriveQualitySurveyAndroid")
    @Expose
    private Integer showDriveQualitySurveyAndroid;
    @SerializedName("showDrivesWelcomeTour")
    @Expose
    private Integer showDrivesWelcomeTour;
    @SerializedName("showInAppTroubleShooting")
    @Expose
    private Integer showInAppTroubleShooting;
    @SerializedName("showMultiShiftWorkHoursWeb")
    @Expose
    private Integer showMultiShiftWorkHoursWeb;
    @SerializedName("showNativePurposesAndroid")
    @Expose
    private Integer showNativePurposesAndroid;
    @SerializedName("showNativePurposesIOS")
    @Expose
    private Integer showNativePurposesIOS;
    @SerializedName("showNativeRatesAndroid")
    @Expose
    private Integer showNativeRatesAndroid;
    @SerializedName("showNativeRatesIOS")
    @Expose
    private Integer showNativeRatesIOS;
    @SerializedName("showNativeWorkHoursAndroid")
    @Expose
    private Integer showNativeWorkHoursAndroid;
    @SerializedName("showNativeWorkHoursIOS")
    @Expose
    private Integer showNativeWorkHoursIOS;
    @SerializedName("showOutageScreensAndroid")
    @Expose
    private Integer showOutageScreensAndroid;
    @SerializedName("showOutageScreensIOS")
    @Expose
    private Integer showOutageScreensIOS;
    @SerializedName("showPencilInLocationVariant")
    @Expose
    private Integer showPencilInLocationVariant;
    @SerializedName("showPortKeyHintsIOS")
    @Expose
    private Integer showPortKeyHintsIOS;
    @SerializedName("showReferralFeature")
    @Expose
    private Integer showReferralFeature;
    @SerializedName("showReportsWelcomeTour")
    @Expose
    private Integer showReportsWelcomeTour;
    @SerializedName("showSettingsWelcomeTour")
    @Expose
    private Integer showSettingsWelcomeTour;
    @SerializedName("showSpendDashboard")
    @Expose
    private Integer showSpendDashboard;
    @SerializedName("showTagsV1Feature")
    @Expose
    private Integer showTagsV1Feature;
    @SerializedName("spendCustomReportsEnabled2")
    @Expose
    private Integer spendCustomReportsEnabled2;
    /**
     * These two precision values are stored as sent, negative or large, since no range check runs
     * here.
     */
    @SerializedName("staticMapCacheDecimalPrecision")
    @Expose
    private Integer staticMapCacheDecimalPrecision;
    @SerializedName("staticMapCacheFractionalDecimalPrecision")
    @Expose
    private Integer staticMapCacheFractionalDecimalPrecision;
    @SerializedName("staticMapURL")
    @Expose
    private String staticMapURL;
    @SerializedName("stripeV2Enabled")
    @Expose
    private Integer stripeV2Enabled;
    @SerializedName("subscriptionAPIEnabled")
    @Expose
    private Integer subscriptionAPIEnabled;
    @SerializedName("subscriptionCouponCode")
    @Expose
    private String subscriptionCouponCode;
    @SerializedName("subscriptionEndDate")
    @Expose
    private String subscriptionEndDate;
    @SerializedName("subscriptionPaymentService")
    @Expose
    private String subscriptionPaymentService;
    @SerializedName("subscriptionPromoCode")
    @Expose
    private String subscriptionPromoCode;
    @SerializedName("subscriptionSubscriptionStatus")
    @Expose
    private String subscriptionSubscriptionStatus;
    @SerializedName("subscriptionTerms")
    @Expose
    private String subscriptionTerms;
    @SerializedName("subscriptionType")
    @Expose
    private String subscriptionType;
    @SerializedName("testUser")
    @Expose
    private Integer testUser;
    /**
     * Double so that half-hour offsets such as 5.5 or -3.5 are kept; as with the other wrappers, a
     * missing key gives null rather than 0.0.
     */
    @SerializedName("timeZoneDiffInHours")
    @Expose
    private Double timeZoneDiffInHours;
    /**
     * Read through int parsing, so any value above 2147483647, such as 3000000000, fails the whole
     * parse with a JsonSyntaxException.
     */
    @SerializedName("timestamp")
    @Expose
    private Integer timestamp;
    @SerializedName("unclassifiedDrivesMTD")
    @Expose
    private Integer unclassifiedDrivesMTD;
    @SerializedName("unclassifiedDrivesYTD")
    @Expose
    private Integer unclassifiedDrivesYTD;
    @SerializedName("unsubscribeV2Enabled")
    @Expose
    private Integer unsubscribeV2Enabled;
    @SerializedName("upgradeScreenVariant")
    @Expose
    private Integer upgradeScreenVariant;
    @SerializedName("useContactsInReferralFlow")
    @Expose
    private Integer useContactsInReferralFlow;
    /**
     * Snake-case key mapped to a camel-case name; read through int parsing like timestamp above,
     * so the same upper limit applies.
     */
    @SerializedName("user_ab_ts")
    @Expose
    private Integer userAbTs;
    @SerializedName("userCategory")
    @Expose
    private String userCategory;
    @SerializedName("userDrivesMTD")
    @Expose
    private Integer userDrivesMTD;
    @SerializedName("userDrivesYTD")
    @Expose
    private Integer userDrivesYTD;
    @SerializedName("userStatus")
    @Expose
    private String userStatus;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("webSocketEnabled")
    @Expose
    private Integer webSocketEnabled;
    /**
     * The explicit null matches the default, so a missing key or JSON null both leave null; each
     * array element goes through Gson's string reading, so numbers and booleans become text while
     * a nested object fails the parse.
     */
    @SerializedName("staticMapsCacheSettings")
    @Expose
    private List<String> staticMapsCacheSettings = null;

    /**
     * Getters return the stored value directly, so any of them can return null when the payload
     * lacked the key.
     */
    public String getAccountRealm() {
        return accountRealm;
    }

    /**
     * Returns the raw Object Gson built, whose runtime type depends on the JSON value sent.
     */
    public Object getAccountantPromoCode() {
        return accountantPromoCode;
    }

    public Integer getAndroidVersionCode() {
        return androidVersionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCommonRoutesEnabled() {
        return commonRoutesEnabled;
    }

    public String getCountry() {
        return country;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getTorroRioType() {
        return torroRioType;
    }

    public String getEmail() {
        return email;
    }

    public String getIsPremium() {
        return isPremium;
    }

    /**
     * Returns the wrapper, so unboxing it in a condition throws NullPointerException when the key
     * was absent.
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getOrganization() {
        return organization;
    }

    public String getReferralLink() {
        return referralLink;
    }

    public String getSubscriptionCouponCode() {
        return subscriptionCouponCode;
    }

    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public String getSubscriptionPaymentService() {
        return subscriptionPaymentService;
    }

    public String getSubscriptionPromoCode() {
        return subscriptionPromoCode;
    }

    public String getSubscriptionSubscriptionStatus() {
        return subscriptionSubscriptionStatus;
    }

    public String getSubscriptionTerms() {
        return subscriptionTerms;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    /**
     * May be null when the key was absent, and unboxing then throws NullPointerException;
     * fractional values such as 5.5 come back unchanged.
     */
    public Double getTimeZoneDiffInHours() {
        return timeZoneDiffInHours;
    }

    public String getUserCategory() {
        return userCategory;
    }

    /**
     * Like the other getters, it reads the field with no fallback, so an absent key gives null.
     */
    public String getUsername() {
        return username;
    }
}
