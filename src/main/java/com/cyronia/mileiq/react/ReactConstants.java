/*
 * Holds the shared string and int constants for the native side of the React Native bridge. These
 * are module names, event names, keys for maps passed to JS, and int codes for subscription
 * results and SKU types. Other classes read MONTH, YEAR, COUNT_UNCLASSIFIED_DRIVES and the bundle
 * names from here. The private constructor means the class only serves as a namespace for the
 * constants.
 */
package com.cyronia.mileiq.react;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReactConstants {
    /**
     * Response received from react native that is related to actions performed off of the subscription
     * screens
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscriptionResponseStates {}
    /**
     * These result codes are plain ints from 0 to 5 and must stay distinct. The annotation above
     * has no members, and with SOURCE retention it has no effect at runtime.
     */
    public static final int SUBSCRIPTION_TYPE_COMPLETE = 0;
    public static final int SUBSCRIPTION_TYPE_SAVE_ERROR = 1;
    public static final int SUBSCRIPTION_TYPE_FAIL_START_PURCHASE = 2;
    public static final int SUBSCRIPTION_TYPE_CANCELLED = 3;
    public static final int SUBSCRIPTION_TYPE_UNBOUND_ERROR = 4;
    public static final int SUBSCRIPTION_TYPE_SKU_ERROR = 5;

    /**
     * Sku type received from JS for the subscription screens
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscriptionSKUTypes{}

    /**
     * The SKU types are ints as well: 0 for annual and 1 for monthly.
     */
    public static final int SUBSCRIPTION_SKU_TYPE_ANNUAL = 0;
    public static final int SUBSCRIPTION_SKU_TYPE_MONTHLY = 1;

    //-----------------------------------------
    // PUBLIC CONSTANTS
    //-----------------------------------------
    public static final String REACT_BUNDLE_NAME = "index.android.bundle";
    /**
     * The instance manager builder takes this as the JS main module path and REACT_BUNDLE_NAME as
     * the bundle asset name.
     */
    public static final String REACT_BUNDLE_PATH = "index.android";
    /**
     * Module names are looked up by exact string, so a rename on one side only breaks the lookup.
     */
    public static final String REACT_MODULE = "ReactAllDrives";
    public static final String REACT_REPORT_MODULE = "ReactReportDrives";
    public static final String SUBSCRIPTION_MODULE = "SubscriptionModule";

    public static final String REACT_DRIVE_FILTER_UPDATE = "@drives/UPDATE_DATE_FILTER";
    public static final String REACT_EVENT_SUBSCRIPTION_PURCHASE_RESPONSE = "@subscription/SUBSCRIPTION_PURCHASE_RESPONSE";
    public static final String REACT_EVENT_SHOW_DRAWER = "@drives/SHOW_DRAWER";
    public static final String REACT_EVENT_UNCLASSIFIED_DRIVES = "@drives/UPDATE_UNCLASSIFIED_DRIVE";
    public static final String REACT_EVENT_SHOW_MONTHS = "@drives/SHOW_ALL_MONTHS";
    public static final String REACT_EVENT_BIND_STANDALONE_SUBSCRIPTION = "@subscription/BIND_STANDALONE_SUBSCRIPTION";
    public static final String REACT_EVENT_UNBIND_STANDALONE_SUBSCRIPTION = "@subscription/UNBIND_STANDALONE_SUBSCRIPTION";
    public static final String REACT_EVENT_PURCHASE_ANNUAL_SKU = "@subscription/PURCHASE_ANNUAL_SKU";
    public static final String REACT_EVENT_SUBSCRIPTION_SKU = "@subscription/SUBSCRIPTION_SKU";
    public static final String REACT_EVENT_STANDALONE_SUBSCRIPTION_COMPLETE = "@subscription/STANDALONE_SUBSCRIPTION_COMPLETE";
    public static final String REACT_EVENT_EXIT_SUBSCRIPTION_FLOW = "@subscription/EXIT_FLOW";
    public static final String REACT_EVENT_BUNDLE_DOWNLOAD_SHOW_PROGRESS = "@subscription/BUNDLE_DOWNLOAD_SHOW_PROGRESS";
    public static final String REACT_EVENT_BUNDLE_DOWNLOAD_DISMISS_PROGRESS = "@subscription/BUNDLE_DOWNLOAD_DISMISS_PROGRESS";
    public static final String REACT_EVENT_EARLY_UPGRADE_SCREEN_VIEWED = "@subscription/EARLY_UPGRADE_SCREEN_VIEWED";
    public static final String REACT_EVENT_PURCHASE_MONTHLY_SKU = "@subscription/PURCHASE_MONTHLY_SKU";
    public static final String REACT_EVENT_SUBSCRIPTION_ANNUAL_SAVINGS = "@subscription/ANNUAL_SAVINGS";

    /**
     * These keys name the price, SKU type and annual savings values in a payload.
     */
    public static final String SUBSCRIPTION_PRICE = "subscriptionPrice";
    public static final String SUBSCRIPTION_SKU_TYPE = "subscriptionSkuType";
    public static final String SUBSCRIPTION_ANNUAL_SAVINGS = "subscriptionAnnualSavings";
//----------------------------------------------------------------
// Properties passed to JS from native
//----------------------------------------------------------------

    // -- Country --
    public static final String USER_COUNTRY = "userCountry";

    // -- Units (i.e. M vs Standard) --
    public static final String USE_METRIC = "useMetric";

    //metadata object keys (custom metadata attached to drives, ui-datekeys)
    public static final String MONTH = "month";
    /**
     * ReactUtils fills MONTH from Calendar.MONTH, which counts from zero, so January goes out as
     * 0. It sends -1 for both keys when a given bundle lacks them.
     */
    public static final String YEAR = "year";

    //datekeys of all the months
    public static final String ALLDRIVES = "allDrives";

    //user details
    public static final String MIQ_APP_VERSION = "appVersion";
    /**
     * These keys name the user's details in the property map sent to JS.
     */
    public static final String USER_REALM = "userRealm";
    public static final String USER_ORG = "userOrg";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_ID = "userId";

    /**
     * These are flag and result keys; SUBSCRIPTION_RESPONSE_TYPE carries one of the int result
     * codes above.
     */
    public static final String IS_PREMIUM_USER = "isPremium";
    public static final String EARLY_UPGRADE_SHOWN = "earlyUpgradeShown";
    public static final String SUBSCRIPTION_RESPONSE_TYPE = "subscriptionResponseType";

    /**
     * These keys carry the annual prices and web URLs for the two plans.
     */
    public static final String OFFICE_PERSONAL_ANNUAL_PRICE = "officePersonalAnnualPrice";
    public static final String OFFICE_HOME_ANNUAL_PRICE = "officeHomeAnnualPrice";
    public static final String OFFICE_HOME_ANNUAL_WEB_URL = "officeHomeAnnualWebUrl";
    public static final String OFFICE_PERSONAL_ANNUAL_WEB_URL = "officePersonalAnnualWebUrl";

    /**
     * These keys carry the service URLs and the upsell version given to JS.
     */
    public static final String MIQ_BASE_URL = "miqBaseUrl";
    public static final String MIQ_DASHBOARD_URL = "dashboardUrl";
    public static final String MIQ_USERPROFILE_URL = "miqBigDataUrl";
    public static final String MIQ_MSA_UPSELL_TARGET_VERSION = "msaUpsellVersion";

    public static final String EXCEPTIONS = "exceptions";

    /**
     * These keys describe an HTTP error code and the purchase, time-format and report options.
     */
    public static final String HTTP_EXCEPTION_CODE = "httpExceptionCode";
    public static final String IS_INITIAL_PURCHASE = "isInitialPurchase";
    public static final String IS_MILITARY_TIMEFORMAT = "isMilitaryTimeFormat";
    public static final String IS_MULTIPLE_MONTH_REPORT = "isMultipleMonthReport";

    //analytics keys
    public static final String ANALYTICS_EVENT = "event";
    /**
     * These keys wrap an analytics event name and its parameter map.
     */
    public static final String ANALYTICS_PARAMS = "params";
    public static final String COUNT_UNCLASSIFIED_DRIVES = "countOfUnclassifiedDrives";
    //appboy analytics
    public static final String APPBOY = "appboy";
    /**
     * These keys carry the external id and select an analytics target.
     */
    public static final String EXTERNAL_ID = "externalId";
    public static final String MIXPANEL = "mixpanel";

    //Exceptions
    public static final String LINE_NUMBER = "lineNumber";
    /**
     * These keys locate a JS error by line and column.
     */
    public static final String COLUMN_NUMBER = "columnNumber";

    /**
     * These keys name the file and function where a JS error occurred.
     */
    public static final String FILE_NAME = "fileName";
    public static final String FUNCTION_NAME = "functionName";
    // show add drive
    public static final String SHOW_ADD_DRIVE = "showAddDrive";
    /**
     * These are generic keys for the type, path, response, restore count and source of a message.
     */
    public static final String TYPE = "type";
    public static final String PATH = "path";
    public static final String RESPONSE = "response";
    public static final String RESTORE_COUNT = "restoreCount";
    public static final String SOURCE = "source";

    // overlay permissions
    public static final int OVERLAY_PERMISSION = 0;
    /**
     * The value ends in a colon, so a package name is appended directly after it.
     */
    public static final String PACKAGE = "package:";

    /**
     * The private constructor prevents instances; the constants are used statically.
     */
    private ReactConstants() {
    }
}
