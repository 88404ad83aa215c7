/*
 * Holds the signed-in user and this device as one process-wide instance, and keeps them in step
 * with local preferences and the server. Static helpers read the current user, decide login state
 * from the stored auth token plus preference flags, and clear stored state on logout. Most setters
 * change the live User or Device and also a sparse copy, then raise a dirty flag. applyDeviceInfo
 * sends those copies through updateRemoteUser and putDevice, whose callbacks reset the copy and
 * flag after a successful send. Monthly drive statistics live in memory and are adjusted locally
 * as drives are classified, unclassified, deleted or restored. init sets the static host whose
 * context loadSession and several device setters read, so it has to run before them.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.iqtypes.RestResult;
import com.cyronia.iqtypes.RestResultBase;
import com.cyronia.iqtypes.PlaceholderModel; // was SaveResult
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.Device;
import com.cyronia.mileiq.service.api.types.IDevice;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.IMutableUser;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.api.types.PurposeResponse;
import com.cyronia.mileiq.service.api.types.Purposes;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.service.api.types.WorkHours;
import com.cyronia.mileiq.service.managers.VehicleManager;
import com.cyronia.mileiq.service.receivers.MileIQBootReceiver;
import com.cyronia.mileiq.service.service.FirebaseUnclassifiedDriveCountWorker;
import com.cyronia.mileiq.service.service.HeartbeatWorker;

import app.prefs.AppUtils;
import app.prefs.DeviceId;
import app.prefs.PreferenceStore;
import app.remote.RestApi;
import app.repository.VehicleRepository;
import app.trip.prefs.DriveSyncManager;
import app.trip.prefs.TripPrefsKeys;
import app.util.AppLog;
import app.util.DeviceInfoProvider;
import app.util.NotificationHelper;
import app.util.PermissionUtility;
import app.util.Utilities2;

import purposes.PurposeStore;

import events.LogoutRequest;
import drive.RefreshUserRequest;

import logging.Logger2;

import com.squareup.otto.Bus; // was messaging.MessageBus
import com.squareup.otto.ThreadEnforcer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import bolts.TaskCompletionSource; // was tasks.Promise2
import bolts.Task; // was tasks.Task2

import api.ApiSession;
import api.AuthApi;
import api.AuthToken;

import com.cyronia.mileiq.torrorio.util.GsonProvider;

/**
 * Manages session info and the local user object
 */
public class UserManager implements IMutableUser, IDevice {
    /**
     * Created on first use by getEventBus with ThreadEnforcer.ANY, so LogoutRequest and
     * RefreshUserRequest can be posted from the background task callbacks in this class as well as
     * from the UI thread.
     */
    private static Bus eventBus;

    /**
     * Returns current email address or null if not found
     */
    public static String getCurrentEmail() {
        IUser user = getUser();
        return user != null ? user.getEmail() : null;
    }

    /**
     * Returns current external id or null if not found
     */
    public static String getCurrentExternalId() {
        IUser user = getUser();
        return user != null ? user.getExternalId() : null;
    }

    /**
     * Returns current full name or null if not found
     */
    public static String getCurrentFullName() {
        IUser user = getUser();
        if (user == null) {
            return null;
        }
        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        // Null only when there is no user or both names are missing; a single missing half is
        // replaced by an empty string below.
        if (firstName == null && lastName == null) {
            return null;
        }
        if (firstName == null) {
            firstName = "";
        }
        if (lastName == null) {
            lastName = "";
        }
        // Joining with a space and trimming drops the gap when one half is empty, e.g. first "Ann"
        // and last null gives "Ann " and then "Ann".
        return (firstName + " " + lastName).trim();
    }

    /**
     * Returns current objectId or null if not found
     */
    public static String getCurrentObjectId() {
        IUser user = getUser();
        return user != null ? user.getObjectId() : null;
    }

    public static Bus getEventBus() {
        if (eventBus == null) {
            eventBus = new Bus(ThreadEnforcer.ANY);
        }
        return eventBus;
    }

    /**
     * Returns current user info or null if not found
     */
    public static String getCurrentUserInfo() {
        IUser user = getUser();
        return user != null ? user.getUserInfo() : null;
    }

    public static String getCurrentUsername() {
        IUser user = getUser();
        return user != null ? user.getUsername() : null;
    }

    /**
     * Returns null if the user is logged in, otherwise a reason why not
     */
    public static String getTokenIssueReason(Context context) {
        if (isLoggedIn(context)) {
            return null;
        }
        // The checks go from broadest to narrowest, so the text names the first missing piece: no
        // instance, then no user, then no email.
        if (instance == null) {
            return "sInstance==null";
        }
        if (instance.user == null) {
            return "user==null";
        }
        if (Utilities2.isNullOrEmpty(instance.user.getEmail())) {
            return "email is empty";
        }
        return "Token issue. email: " + Utilities2.isNullOrEmpty(instance.user.getEmail());
    }

    public static UserManager getInstance() {
        // Reads the static once into a local so the object returned is the one found or created
        // here. logout sets the static back to null, and the next call then builds a fresh, empty
        // manager that has no user until init or setUserAndDevice fills it.
        UserManager localInstance = instance;
        if (localInstance == null) {
            localInstance = new UserManager();
            instance = localInstance;
        }
        return localInstance;
    }

    public static boolean shouldNotifyDrive(Context context) {
        // Both the settings switch and the PREF_NOTIFICATIONS_DRIVE flag must allow it; the flag
        // counts as enabled when it was never stored.
        return !SettingsManager.getInstance().areLocalDriveNotificationsDisabled(context) &&
                isDriveNotificationsEnabled(context);
    }

    /**
     * Retrieve user stats for the specified month/year
     *
     * @param month month: 0=January
     * @param year  year
     */
    public static MonthStats getMonthStats(int month, int year) {
        // Linear scan of the in-memory list that returns the first match. month is zero-based like
        // Calendar.MONTH, so getRemainingThisMonth can pass Calendar values straight in. A month
        // that was never loaded gives null.
        for (MonthStats monthStats : getInstance().getMonthStatsList()) {
            if (monthStats.getMonth() == month && monthStats.getYear() == year) {
                return monthStats;
            }
        }

        return null;
    }

    public static List<MonthStats> getMonthStatsForYear(int year) {
        List<MonthStats> localMonthStats = getInstance().getMonthStatsList();
        // Always a new list, empty when no month matches, so callers can change it without
        // touching the stored stats.
        ArrayList<MonthStats> matches = new ArrayList<>();
        for (MonthStats monthStats : localMonthStats) {
            if (monthStats.getYear() == year) {
                matches.add(monthStats);
            }
        }
        return matches;
    }

    public static String getPurposeLabel(Context context, String id, int purposeType) {
        List<PurposeResponse> responses = getPurposeResponses(context, purposeType);
        for (PurposeResponse response : responses) {
            // id must be non-null because equals is called on it. Only visible purposes of the
            // mapped category are searched.
            if (id.equals(response.id)) {
                return response.label;
            }
        }
        // When no visible purpose has this id, the id itself is returned after logging, so a
        // hidden or removed purpose still shows some text.
        AppLog.logNonFatalMessage("Purpose label not found for purposeId='" + id + "'");
        return id;
    }

    public static List<PurposeResponse> getPurposeResponses(Context context, int purposeType) {
        // purposeType is first reduced to "business" or "personal" by categoryName.
        String category = categoryName(purposeType);
        Purposes purposes = getInstance().getPurposes();
        // Purposes held on the user take priority. The built-in defaults are used only when the
        // user has none, and hidden entries are filtered out in both cases.
        if (purposes != null) {
            return filterVisiblePurposes(purposes.getPurposesForCategory(category));
        }
        return filterVisiblePurposes(buildDefaultPurposes(context).getPurposesForCategory(category));
    }

    /**
     * Builds the default business and personal purposes, using localized labels when a context is given.
     */
    public static Purposes buildDefaultPurposes(Context context) {
        Purposes purposes = Purposes.create();
        // Computed once for all labels. It is non-empty only when the user's country matches
        // Locale.US, e.g. a US user gets " ($)", which the Medical, Charity and Moving label
        // resources take as a format argument.
        String currencySuffix = getCurrencySuffix();

        // The first argument is the fixed English id and the second the label. With a null context
        // the label equals the id, so the defaults can be built without resources.
        purposes.getBusiness().add(new PurposeResponse("Between Offices",
                context == null ? "Between Offices" : context.getString(R.string.purpose_label_between_offices), true));
        purposes.getBusiness().add(new PurposeResponse("Customer Visit",
                context == null ? "Customer Visit" : context.getString(R.string.purpose_label_customer_visit), true));
        purposes.getBusiness().add(new PurposeResponse("Meeting",
                context == null ? "Meeting" : context.getString(R.string.purpose_label_meeting), true));
        purposes.getBusiness().add(new PurposeResponse("Errand/Supplies",
                context == null ? "Errand/Supplies" : context.getString(R.string.purpose_label_errand), true));
        purposes.getBusiness().add(new PurposeResponse("Meal/Entertain",
                context == null ? "Meal/Entertain" : context.getString(R.string.purpose_label_meal), true));
        purposes.getBusiness().add(new PurposeResponse("Temporary Site",
                context == null ? "Temporary Site" : context.getString(R.string.purpose_label_temporary), true));
        purposes.getBusiness().add(new PurposeResponse("Airport/Travel",
                context == null ? "Airport/Travel" : context.getString(R.string.purpose_label_travel), true));

        // Personal defaults: the last three add the currency suffix to their localized label.
        purposes.getPersonal().add(new PurposeResponse("Commute",
                context == null ? "Commute" : context.getString(R.string.purpose_label_commute), true));
        purposes.getPersonal().add(new PurposeResponse("Medical",
                context == null ? "Medical" : context.getString(R.string.purpose_label_medical, currencySuffix), true));
        purposes.getPersonal().add(new PurposeResponse("Charity",
                context == null ? "Charity" : context.getString(R.string.purpose_label_charity, currencySuffix), true));
        purposes.getPersonal().add(new PurposeResponse("Moving",
                context == null ? "Moving" : context.getString(R.string.purpose_label_moving, currencySuffix), true));
        return purposes;
    }

    /**
     * Loads the stored session token; posts a logout request when none is available.
     */
    public static Task<AuthToken> loadSession() {
        TaskCompletionSource<AuthToken> promise = new TaskCompletionSource<>();
        // host has to be set by init or setHost before this runs, because its context is read
        // here.
        Context context = host.getContext();
        AuthToken newSession = AuthApi.getInstance().getToken(context);
        // The promise is completed only when a token exists. Otherwise a LogoutRequest is posted
        // and the returned task never finishes, so continuations such as syncSession in updateUser
        // do not run.
        if (newSession != null) {
            setSession(newSession, promise);
        } else {
            getEventBus().post(new LogoutRequest());
        }
        return promise.getTask();
    }

    public static Date getUserCreatedAt() {
        IUser user = getUser();
        return user == null ? null : user.getCreatedAt();
    }

    public static IUser getUser() {
        return getInstance().user;
    }

    public static boolean isLoggedIn(Context context) {
        boolean isLoggedIn = false;
        Logger2.debug("UserManager.isLoggedIn is called");
        AuthToken authToken = AuthApi.getInstance().getToken(context);
        // A loaded user with a non-empty email is needed on both paths below. Each call also
        // copies that email into PREF_EMAIL.
        boolean isMigrationSourceAvailable = instance != null && instance.user != null && !Utilities2.isNullOrEmpty(instance.user.getEmail());
        if (isMigrationSourceAvailable) {
            PreferenceStore.putString(context, "PREF_EMAIL", instance.user.getEmail(), true);
        }
        // First path: a user with an object id together with a non-empty token counts as logged
        // in. It also stores realm 1 and sets PREF_IS_LOGGED_IN, so the flag-based path agrees on
        // later calls.
        if (isMigrationSourceAvailable &&
                !Utilities2.isNullOrEmpty(instance.user.getObjectId()) && authToken != null && !Utilities2.isNullOrEmpty(authToken.getValue())) {
            Logger2.info("UserManager.isLoggedIn migrating prefs from previous release");
            getInstance().setRealm(context, 1);
            PreferenceStore.putBoolean(context, "PREF_IS_LOGGED_IN", true);
            return true;
        } else {
            // Second path: without a usable token or object id, the stored flag decides, but still
            // only when a user with an email is loaded. E.g. the flag is true but no user was
            // loaded: the result is false.
            Logger2.info("UserManager.isLoggedIn for AAD and MSA");
            boolean isLoggedInPrefs = PreferenceStore.getBoolean(context, "PREF_IS_LOGGED_IN", false);
            if (isMigrationSourceAvailable && isLoggedInPrefs) {
                isLoggedIn = true;
            }
            return isLoggedIn;
        }
    }

    public static boolean isPremium(Context context) {
        if (!isLoggedIn(context)) {
            return false;
        }
        IUser user = getUser();
        if (user.getIsPremium() == null) {
            return false;
        }
        // Premium means exactly 1 here; null or any other stored level is not premium.
        // getPremiumLevel returns the raw level instead.
        return user.getIsPremium() == 1;
    }

    public static boolean isSendMonthly() {
        // These boolean helpers treat a missing (null) preference on the user as false.
        Boolean sendMonthly = getInstance().getSendMonthly();
        return sendMonthly != null && sendMonthly;
    }

    public static boolean isSendOther() {
        Boolean sendOther = getInstance().getSendOther();
        return sendOther != null && sendOther;
    }

    public static boolean isSendWeekly() {
        Boolean sendWeekly = getInstance().getSendWeekly();
        return sendWeekly != null && sendWeekly;
    }

    public static boolean isUseMetric() {
        Boolean useMetric = getInstance().getUseMetric();
        // getUseMetric already gives FALSE when no user is loaded, so this helper is safe to call
        // before login.
        return useMetric != null && useMetric;
    }

    public static boolean isDriveNotificationsEnabled(Context context) {
        return PreferenceStore.getBoolean(context, "PREF_NOTIFICATIONS_DRIVE", true);
    }

    public static void setDriveNotificationsEnabled(Context context, boolean enabled) {
        PreferenceStore.putBoolean(context, "PREF_NOTIFICATIONS_DRIVE", enabled);
    }

    public static void setHost(ApiSession hostIn) {
        host = hostIn;
    }

    public static void logout(Context context) {
        // With no instance there is nothing to clear, so repeated logouts after the first return
        // here without touching analytics or the API client.
        if (instance == null) {
            return;
        }
        AppLog.logInfo("UserManager.logout");
        // With a null context no stored data is removed; only analytics, crash reporting, the API
        // client and the static instance are reset below.
        if (context != null) {
            // Removes the session and the stored user, device and login flag first, then the
            // realm, sync, scheduled workers, notifications and the stored device id.
            AuthApi.getInstance().saveSession(context, null, null, null);
            PreferenceStore.remove(context, "PREF_USER", false);
            PreferenceStore.remove(context, "PREF_DEVICE", false);
            PreferenceStore.remove(context, "PREF_IS_LOGGED_IN", false);
            getInstance().clearRealm(context);
            DriveSyncManager.getInstance().pauseSync(context);
            FirebaseUnclassifiedDriveCountWorker.Companion.cancel(context);
            HeartbeatWorker.Companion.cancel(context);
            NotificationHelper.cancelAll(context);
            NotificationHelper.cancel(context, 1100);
            NotificationHelper.cancelAutoResumeNotification(context);
            NotificationHelper.cancelRegisteredNotification(context);
            DeviceId.clearId(context);
            SettingsManager.reset(context);
            PreferenceStore.remove(context, "PREF_AUTO_RESUME_DETECTION_TIME", false);
            PreferenceStore.remove(context, "auto_resume_enabled", false);
            PreferenceStore.remove(context, "PREFS_TOTAL_CLASSIFICATIONS", false);
            PreferenceStore.remove(context, "PREFS_HAS_SWIPED_DRIVE", false);
            PreferenceStore.remove(context, "PREFS_IS_PREMIUM_USER", false);
            PreferenceStore.remove(context, "PREFS_TUTORIAL_SHOWN", false);
            PreferenceStore.remove(context, TripPrefsKeys.KEY_DRIVE_TRACKING_PAUSED, false);
            PreferenceStore.remove(context, "PREF_ACCOUNT_EMAIL", false);
            PreferenceStore.remove(context, "PREF_MIXPANEL_UUID", false);
            PreferenceStore.remove(context, "PROPERTY_GCM_REG_ID", false);
            PreferenceStore.remove(context, "PROPERTY_GCM_REG_ID2", false);
            PreferenceStore.remove(context, "PROPERTY_GCM_APP_VERSION", false);
            PreferenceStore.remove(context, "PREF_MILLIS_TIMESTAMP_LAST_FRIEND_REFER_SHOWN", false);
            PreferenceStore.remove(context, "PREFS_DRIVE_SEEN", false);
            PreferenceStore.remove(context, "PREF_SUBSCRIPTION_PAYMENT_METHOD", false);
            PreferenceStore.remove(context, "PREF_CUSTOM_REPORT", false);
            PreferenceStore.remove(context, "PREF_BT_VEHICLE_MAC_LIST", false);
            PreferenceStore.remove(context, "PREF_BT_VEHICLE_REGISTERED", false);
            PreferenceStore.remove(context, "PREF_IS_DRIVE_IN_PROGRESS", false);
            PreferenceStore.remove(context, "RandomizedUserID", false);
            PreferenceStore.remove(context, "PREF_NOTIFICATION_SETTINGS", false);
            // The key is built from the current short version, so only the flag for the installed
            // version is removed.
            PreferenceStore.remove(context, "VERSION_UPDATE_SHOWN_" + Utilities2.getShortVersion(context), false);
            PreferenceStore.remove(context, "PREF_BLUETOOTH_DEVICES_HASH", false);
            VehicleRepository.getInstance().clearCache();
            clearLocalDriveEvent(context);
            AuthApi.getInstance().signOut(context);
            MileIQBootReceiver.setBootReceiverEnabled(context, false);
        }

        // disable analytics
        AnalyticsCoreManager.getInstance().signOut();
        // The crash reporting user id is reset only when that reporting is enabled.
        if (AppLog.isCrashlyticsEnabled()) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId("");
        }
        ApiClient2.reset();

        // Dropping the instance discards the user, the device, the pending copies, the items and
        // the month stats in one step.
        instance = null;
    }

    public static void clearLocalDriveEvent(Context context) {
        PreferenceStore.remove(context, "PREF_MIXPANEL_EVENT_FOR_LOCAL_DRIVE_NOTIFICATION", false);
    }

    /**
     * Maps a purpose type to a category name. Types 0, 2 and 3 are business and 1 is personal. The
     * default branch has no return and falls through into the business cases, so an unknown type
     * such as 7 is logged and then treated as business.
     */
    private static String categoryName(int purposeType) {
        switch (purposeType) {
            default:
                Logger2.warn("Unknown category defaulting to business, categoryId=%s", String.valueOf(purposeType));
            case 0:
            case 2:
            case 3:
                return "business";
            case 1:
                return "personal";
        }
    }

    /**
     * Builds a new list in the original order, so the lists held by Purposes are never changed
     * here.
     */
    private static List<PurposeResponse> filterVisiblePurposes(List<PurposeResponse> purposes) {
        List<PurposeResponse> webPurposes = new ArrayList<>();
        for (PurposeResponse purpose : purposes) {
            if (!purpose.isHidden()) {
                webPurposes.add(purpose);
            }
        }
        return webPurposes;
    }

    /**
     * Ascending order by monthDate; the descending variant below swaps the arguments to reverse
     * it.
     */
    private static int compareByMonthDate(MonthStats o1, MonthStats o2) {
        return o1.monthDate.compareTo(o2.monthDate);
    }

    private static int compareByMonthDateDescending(MonthStats o1, MonthStats o2) {
        return o2.monthDate.compareTo(o1.monthDate);
    }

    private static String getCurrencySuffix() {
        Locale defaultLocale = Locale.US;
        // Locale.US is used both as the country to test and as the display locale for the symbol;
        // users from any other country get an empty suffix.
        return getInstance().isCountry(defaultLocale) ? " (" + Currency.getInstance(getInstance().getLocale()).getSymbol(defaultLocale) + ")" : "";
    }

    private static void setSession(AuthToken newSession, TaskCompletionSource<AuthToken> promise) {
        // The token is stored before the promise completes, so continuations on the returned task
        // see the new session.
        session = newSession;
        promise.setResult(newSession);
    }

    /**
     * Handles the result of updateRemoteUser started by applyDeviceInfo. Only failures need work:
     * each is reported, and an error meaning the user is logged out becomes a LogoutRequest. On
     * success onUserPut has already reset the pending state.
     */
    private static Void onLocalUserSaved(Context context, Task<PlaceholderModel> task) {
        if (task.isFaulted()) {
            AppLog.reportServiceError(context, "Save", "User", task.getError(), 3600L);
            if (AuthenticationStatusException.isLoggedOut(task.getError())) {
                getEventBus().post(new LogoutRequest());
            }
        }
        return null;
    }

    /**
     * Handles the result of putDevice started by applyDeviceInfo; failures are reported, and a
     * logged-out error posts a LogoutRequest.
     */
    private static Object onDeviceSaved(Context context, Task<Void> task) {
        if (task.isFaulted()) {
            AppLog.reportServiceError(context, "Save", "Device", task.getError(), 3600L);
            if (AuthenticationStatusException.isLoggedOut(task.getError())) {
                getEventBus().post(new LogoutRequest());
            }
        }
        return null;
    }

    /**
     * Runs after loadSession in updateUser. Country, token and object id are saved for drive sync
     * only when the task succeeded with a present, valid token; in every other case nothing
     * happens.
     */
    private static Object syncSession(Context context, User user, Task<AuthToken> task) {
        if (!task.isFaulted()) {
            AuthToken indexToken = task.getResult();
            if (indexToken != null && indexToken.isValid()) {
                DriveSyncManager.getInstance().saveUserPrefs(context, user.getCountry(), indexToken.getValue(), user.getObjectId());
            }
        }
        return null;
    }

    /**
     * Calls Play services and blocks while doing so, so loadAdvertisingId runs it on the
     * background executor. Its checked exceptions fault the task.
     */
    private static String fetchAdvertisingId(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        // An empty id is turned into null, which onAdvertisingIdFetched ignores.
        if (!Utilities2.isNullOrEmpty(info.getId())) {
            return info.getId();
        }
        return null;
    }

    /**
     * Supplies the context for loadSession and for the advertising-id, ad-tracking and location
     * setters; set through init or setHost.
     */
    private static ApiSession host;
    /**
     * Token most recently passed to setSession by loadSession.
     */
    private static AuthToken session;
    /**
     * Created on first use by getInstance and reset to null by logout.
     */
    private static UserManager instance;

    /**
     * Last payment method fetched by fetchSubscription; it is written back to preferences even
     * when the fetch fails.
     */
    private int paymentMethod = 0;
    /**
     * The live user. It is null until it is loaded from preferences or the server, and many
     * getters and setters dereference it directly.
     */
    private User user;
    /**
     * Sparse patch holding only the fields changed since the last successful send.
     * updateRemoteUser sends it, and onUserPut replaces it with an empty User.
     */
    private User userCopy = new User();
    /**
     * Raised by setters when the user has unsent changes; applyDeviceInfo checks it to decide
     * whether to call updateRemoteUser.
     */
    private boolean userDirty;

    // device fields
    private Device device = new Device();
    /**
     * Device counterpart of userCopy: putDevice sends it and onDevicePut replaces it with an empty
     * Device after success.
     */
    private Device deviceCopy = new Device();
    /**
     * Raised by device setters when there are unsent changes; applyDeviceInfo checks it before
     * calling putDevice.
     */
    private boolean deviceDirty;

    /**
     * Stops refreshUser from starting a second load while one is running. It is set before
     * loadUser and cleared in onRefreshed, whatever the outcome.
     */
    private boolean refreshing;

    /**
     * Named locations keyed by object id; setItems replaces them all, while setItem adds one entry
     * or overwrites an existing one.
     */
    private Map<String, RestApi.NamedLocation> itemsById = new HashMap<>();

    /**
     * Monthly drive totals, replaced by setMonthStats and changed in place by classifyDrive,
     * unclassifyDrive, deleteDrive and restoreDeletedDrive.
     */
    private ArrayList<MonthStats> monthStats = new ArrayList<>();
    private VehicleManager vehicles = new VehicleManager();
    private PurposeStore purposeStore = PurposeStore.Companion.getInstance();

    @Override
    public String getApp() {
        return device.getApp();
    }

    @Override
    public String getAppVersion() {
        return user.getAppVersion();
    }

    @Override
    public String getAppsFlyerId() {
        return user.getAppsFlyerId();
    }

    @Override
    public String getCountry() {
        // Falls back to "us" and records an error when the user has no country, so isCountry,
        // isUkUser and getLocale always receive a non-null country.
        if (user.getCountry() == null) {
            AppLog.recordErrorMessage("No Country reported using default for user:" + user.getEmail() + " :id: " + user.getObjectId(), true);
            return "us";
        }
        return user.getCountry();
    }

    @Override
    public Date getCreatedAt() {
        return user.getCreatedAt();
    }

    @Override
    public String getDefaultVehicle() {
        return user.getDefaultVehicle();
    }

    /**
     * UK users get the code from a string resource. Everyone else gets the country part of
     * getLocale, which is the user's country.
     */
    public String getCountryCode(Context context) {
        String countryCode = getLocale().getCountry();
        return getInstance().isCountry(Locale.UK) ? context.getResources().getString(R.string.country_code_UK) : countryCode;
    }

    /**
     * Returns the month stats with the latest month date.
     */
    public MonthStats getLatestMonthStats() {
        if (monthStats == null || monthStats.isEmpty()) {
            return null;
        }
        // Sorts a shallow clone in descending order so the stored order is untouched; element 0 is
        // then the newest month.
        ArrayList<MonthStats> listClone = (ArrayList<MonthStats>) monthStats.clone();
        Collections.sort(listClone, (o1, o2) -> compareByMonthDateDescending(o1, o2));
        return listClone.get(0);
    }

    /**
     * Raw premium level, 0 when unset. isPremium instead tests for exactly 1.
     */
    public int getPremiumLevel() {
        return user.getIsPremium() == null ? 0 : user.getIsPremium();
    }

    /**
     * Remaining = limit minus the drives shown for that month, floored at zero; e.g. a limit of 40
     * with 12 shown gives 28, and with 45 shown it gives 0.
     */
    private int getRemainingFreeDrives(Context context, int month, int year) {
        return Math.max(DriveUtils.defaultLimit() - getTotalDisplayDrives(context, month, year), 0);
    }

    public int getRemainingThisMonth(Context context) {
        final Calendar cal = Calendar.getInstance();
        return getRemainingFreeDrives(context, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
    }

    /**
     * The shown count depends on premium state, which MonthStats.totalDisplayDrives receives. A
     * month that was not loaded counts as 0 drives.
     */
    public int getTotalDisplayDrives(Context context, int month, int year) {
        MonthStats stats = getMonthStats(month, year);
        if (stats != null) {
            return stats.totalDisplayDrives(isPremium(context));
        }
        return 0;
    }

    public void updateUser(final Context context, User user, Device device) {
        // loadSession starts first, and its continuation saves the sync preferences once a token
        // is available. The user and device are installed and stored right away, and
        // applyDeviceInfo then refreshes app and device fields and sends any pending changes.
        loadSession().continueWith(task -> syncSession(context, user, task));

        setUserAndDevice(context, user, device);
        applyDeviceInfo(context);
    }

    public String getItemName(String nameId) {
        if (nameId == null) {
            return null;
        }
        RestApi.NamedLocation info = itemsById.get(nameId);
        if (info == null) {
            return null;
        }
        return info.getName();
    }

    public RestApi.NamedLocation getItemById(String nameId) {
        // Empty or null ids give null without a map lookup.
        return !TextUtils.isEmpty(nameId) ? itemsById.get(nameId) : null;
    }

    public Task<Void> putDevice(Context context) {
        // A freshly reset copy holds neither the device id nor a platform. These checks make sure
        // every send carries the id, when it is known, and a platform.
        if (device.getDeviceId() != null && deviceCopy.getDeviceId() == null) {
            deviceCopy.setDeviceId(device.getDeviceId());
        }
        if (deviceCopy.getPlatform() == null) {
            deviceCopy.setPlatform("android");
        }
        // The three setters below read current values from Play services and location permissions
        // rather than from their arguments. They write the device and its copy without raising
        // deviceDirty, so these fields ride along on every send.
        deviceCopy.setAppsFlyerId(AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        // cleanup deprecated fields
        setIsAdTrackingLimited(0);
        setAdvertisingId(null);
        setIsLocationEnabled(null);
        // Sent on the background executor. onDevicePut clears the copy and dirty flag only after a
        // successful post, so a failed send keeps the same patch for the next call.
        return ApiClient2.getInstance().postDevice(context, deviceCopy).continueWithTask(task -> onDevicePut(task), Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Sends only the patch in userCopy to the user's object id. onUserPut runs on the UI thread
     * and only after success, so a failure leaves the patch and dirty flag in place.
     */
    public Task<PlaceholderModel> updateRemoteUser(final Context context) {
        return ApiClient2.getInstance().putUser(context, user.getObjectId(), userCopy)
                .onSuccessTask(task -> onUserPut(context, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Does nothing while a refresh is already running. Otherwise it fetches the user from the
     * server, and onRefreshed posts RefreshUserRequest when the fetch succeeds.
     */
    public void refreshUser(Context context) {
        if (refreshing) {
            return;
        }
        AppLog.logNonFatalMessage("Refreshing user");
        refreshing = true;
        getInstance().loadUser(context).continueWith(task -> onRefreshed(task));
    }

    public MonthStats getNextUnclassifiedStats(int month, int year) {
        if (monthStats == null || monthStats.isEmpty()) {
            return null;
        }
        /*
         * Sort by month, descending
         */
        ArrayList<MonthStats> listClone = (ArrayList<MonthStats>) monthStats.clone();
        // Sorting a clone newest-first lets the iterator below walk backwards in time without
        // reordering the stored list.
        Collections.sort(listClone, (o1, o2) -> compareByMonthDateDescending(o1, o2));
        /*
         * find the current month
         */
        Iterator<MonthStats> iter = listClone.iterator();
        // This first loop consumes entries up to and including the requested month. If that month
        // is absent it uses up the iterator, and the method returns null.
        while (iter.hasNext()) {
            MonthStats next = iter.next();
            if (next.getMonth() == month && next.getYear() == year) {
                break;
            }
        }
        /*
         * find next one.
         */
        while (iter.hasNext()) {
            // This loop returns the first older month that has unclassified drives. E.g. with Jun,
            // May and Apr, where only Apr has 3 unclassified, asking for Jun returns Apr.
            MonthStats next = iter.next();
            if (next.unclassifiedDrives > 0) {
                return next;
            }
        }
        return null;
    }

    /**
     * Reverses classifyDrive. Type 2 removes the drive from the business totals and type 1 from
     * the personal totals, and every type adds it back to the unclassified totals. Only the local
     * counters change, and nothing happens when the month is not loaded.
     */
    public void unclassifyDrive(int month, int year, IDriveMutable drive, int purposeType) {
        double miles = drive.getDistanceMiles();
        double value = DriveUtils.totalValueOf(drive);
        MonthStats stats = getMonthStats(month, year);
        if (stats == null) {
            return;
        }

        if (purposeType == 2) {
            stats.businessDrives--;
            stats.businessValue -= value;
            stats.businessMiles -= miles;
        } else if (purposeType == 1) {
            stats.personalDrives--;
            stats.personalValue -= value;
            stats.personalMiles -= miles;
        }

        stats.unclassifiedDrives++;
        stats.unclassifiedMiles += miles;
        stats.unclassifiedValue += value;
    }

    /**
     * Moves one drive from deleted back to unclassified. Deleted value is not tracked, so only the
     * deleted count and miles go down.
     */
    public void restoreDeletedDrive(int month, int year, IDriveMutable drive) {
        double miles = drive.getDistanceMiles();
        double value = DriveUtils.totalValueOf(drive);
        MonthStats stats = getMonthStats(month, year);
        if (stats == null) {
            return;
        }

        stats.unclassifiedDrives++;
        stats.unclassifiedMiles += miles;
        stats.unclassifiedValue += value;

        stats.deletedDrives--;
        stats.deletedMiles -= miles;
    }

    /**
     * Stores the in-memory user as JSON under PREF_USER; the device is not saved here.
     */
    public void saveUserLocally(Context context) {
        if (context == null) {
            return;
        }
        if (user != null) {
            PreferenceStore.putString(context,
                    "PREF_USER",
                    GsonProvider.getGson().toJson(user), false);
        }
    }

    public void setUserAndDevice(final Context context, final User user, final Device device) {
        this.user = user;
        // A null device keeps the current one and is not stored, while the user is always
        // replaced.
        if (device != null) {
            this.device = device;
        }
        // Without a context nothing is stored and the purpose store is not updated.
        if (context == null) {
            return;
        }
        // Pushes the user's purposes, or the defaults when the user has none, into the shared
        // purpose store before saving.
        ensurePurposes(context);
        PreferenceStore.putString(context,
                "PREF_USER",
                GsonProvider.getGson().toJson(this.user), false);
        if (device != null) {
            PreferenceStore.putString(context,
                    "PREF_DEVICE",
                    GsonProvider.getGson().toJson(this.device), false);
        }
    }

    /**
     * Marks the preferred realm for current user
     */
    public void setRealm(Context context, int mode) {
        // Stored under PREF_REALM; isLoggedIn writes 1 and logout removes the key through
        // clearRealm.
        Logger2.debug("UserManager.setRealm is called with realm %s", mode);
        PreferenceStore.putInt(context, "PREF_REALM", mode);
    }

    /**
     * Clears the stored realm.
     */
    public void clearRealm(Context context) {
        PreferenceStore.remove(context, "PREF_REALM", false);
    }

    /**
     * Get user's preference for AAD authorization. Returns 1 by default
     */
    public int getRealm(Context context) {
        // Falls back to 1 when no realm was stored; isAltRealm is true only for 2 or 3.
        return PreferenceStore.getInt(context, "PREF_REALM", 1);
    }

    /**
     * Sums classified drives over every loaded month, so months not yet loaded are not counted.
     */
    public int getClassifiedDriveCount() {
        int sum = 0;
        for (MonthStats stats : monthStats) {
            sum += stats.classifiedDrives();
        }
        return sum;
    }

    /**
     * The lookup runs on a background thread. onSuccess skips the handler when the lookup throws,
     * and the handler runs on the UI thread.
     */
    public void loadAdvertisingId(Context context) {
        Task.call(() -> fetchAdvertisingId(context), Task.BACKGROUND_EXECUTOR).onSuccess(task -> onAdvertisingIdFetched(context, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Fills a throwaway Device, then routes each field through the change-detecting setters, so
     * only real differences raise userDirty or deviceDirty. Every value must be non-null, because
     * those setters call equals on it.
     */
    public void refreshDeviceInfo(Context context) {
        Device newDeviceInfo = new Device();
        DeviceInfoProvider.fillDeviceFields(context, newDeviceInfo);
        setDeviceId(newDeviceInfo.getDeviceId());
        setPlatform(newDeviceInfo.getPlatform());
        setPlatformVersion(newDeviceInfo.getPlatformVersion());
        setApp(newDeviceInfo.getApp());
        setAppVersion(newDeviceInfo.getAppVersion());
        setDeviceInfo(newDeviceInfo.getDeviceInfo());
    }

    /**
     * Moves one drive out of unclassified into business (type 2) or personal (type 1); for any
     * other type only the unclassified totals shrink. E.g. 12.5 miles worth 7.25 classified as
     * business: businessDrives +1, businessMiles +12.5, businessValue +7.25, and the unclassified
     * figures go down by the same amounts.
     */
    public void classifyDrive(int month, int year, IDriveMutable drive, int purposeType) {
        double miles = drive.getDistanceMiles();
        double value = DriveUtils.totalValueOf(drive);

        MonthStats stats = getMonthStats(month, year);
        if (stats == null) {
            return;
        }

        if (purposeType == 2) {
            stats.businessDrives++;
            stats.businessValue += value;
            stats.businessMiles += miles;
        } else if (purposeType == 1) {
            stats.personalDrives++;
            stats.personalValue += value;
            stats.personalMiles += miles;
        }

        stats.unclassifiedDrives--;
        stats.unclassifiedMiles -= miles;
        stats.unclassifiedValue -= value;
    }

    /**
     * Built from getLanguage and getCountry, which fall back to "en" and "us", so the result is
     * non-null whenever a user is loaded.
     */
    public Locale getLocale() {
        if (user != null) {
            return new Locale(getLanguage(), getCountry());
        }
        return null;
    }

    /**
     * Compares against the locale given by AppUtils for the context, not the user's country; e.g.
     * a UK user running under a US locale with Locale.US gives true.
     */
    public boolean isLocaleCountry(Locale locale, Context context) {
        Locale requestedLocale = AppUtils.getLocale(context);
        return requestedLocale.getCountry().equalsIgnoreCase(locale.getCountry());
    }

    /**
     * Moves one drive from unclassified to deleted. Deleted value is not tracked, so only the
     * deleted count and miles rise.
     */
    public void deleteDrive(int month, int year, IDriveMutable drive) {

        double miles = drive.getDistanceMiles();
        double value = DriveUtils.totalValueOf(drive);

        MonthStats stats = getMonthStats(month, year);
        if (stats == null) {
            return;
        }

        stats.unclassifiedDrives--;
        stats.unclassifiedMiles -= miles;
        stats.unclassifiedValue -= value;

        stats.deletedDrives++;
        stats.deletedMiles += miles;
    }

    public void setMonthStats(List<MonthStats> monthStats) {
        // Refills the existing list instead of replacing it, so the list object stays the same;
        // null clears every month.
        onMonthStatsChanged();
        this.monthStats.clear();
        if (monthStats != null) {
            this.monthStats.addAll(monthStats);
        }
    }

    public void handleTokenFailure(Context context) {
        Logger2.info("UserManager.handleTokenFailure: Invalid or empty token was detected, triggering re-auth");
        try {
            // If posting the event throws IllegalStateException, logout runs directly so the
            // session still ends.
            getEventBus().post(new LogoutRequest());
        } catch (IllegalStateException e) {
            // fall back to logging out directly
            logout(context);
        }
    }

    @Override
    public Boolean getUseMetric() {
        // FALSE when no user is loaded; otherwise the user's value, which may itself be null.
        return user == null ? Boolean.FALSE : user.getUseMetric();
    }

    public boolean isAltRealm(Context context) {
        return getRealm(context) == 2 || getRealm(context) == 3;
    }

    /**
     * A new web user signed up with an origin containing "web" and has no initial app version
     * recorded yet.
     */
    public boolean isNewWebUser() {
        String initialVersion = getInstance().getInitialAppVersion();
        return isWebSignUp() && TextUtils.isEmpty(initialVersion);
    }

    /**
     * True when "referral" appears anywhere in the sign-up origin; a null origin gives false.
     */
    public boolean isReferralSignUp() {
        String signUpOrigin = getInstance().getSignUpOrigin();
        return signUpOrigin != null && signUpOrigin.indexOf("referral") >= 0;
    }

    /**
     * Use this method to load the current user object from the server
     */
    public Task<User> loadUser(Context context) {
        // The application context is taken from the one passed in, so the callback does not keep a
        // shorter-lived context; a null context stays null.
        Context altContext = context == null ? null : context.getApplicationContext();
        // onUserFetched installs the fetched user but keeps the current device, and it passes a
        // failure through unchanged.
        return ApiClient2.fetchCurrentUser(altContext).continueWithTask(task -> onUserFetched(altContext, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * When two items share an object id, the later one replaces the earlier.
     */
    public void setItems(List<RestApi.NamedLocation> items) {
        itemsById.clear();
        for (RestApi.NamedLocation l : items) {
            itemsById.put(l.getObjectId(), l);
        }
    }

    /**
     * Fetches the subscription payment method for the current user.
     */
    public void fetchSubscription(Context context) {
        // Runs only when the subscriptions feature is on and the user is logged in.
        // onSubscriptionInfoFetched stores the result.
        if (SettingsManager.getInstance().isSubscriptionsV2Enabled(context)) {
            Logger2.debug("UserManager: Fetch user subscription information");
            if(!isLoggedIn(context)){
                Logger2.debug("UserManager: User not logged in");
                return;
            }

            //Fetch subscription information for current user
            RestApi.fetchPaymentMethod(context).continueWith((task) -> onSubscriptionInfoFetched(context, task));
        }
    }

    /**
     * Retrieve user object from the server if not premium
     */
    public void fetchUser(Context context) {
        // Runs only when the subscription screen setting is on and the user is logged in.
        if (SettingsManager.getInstance().shouldShowMSASubscriptionScreen(context)) {
            Logger2.debug("UserManager: Fetch user information");
            if(!isLoggedIn(context)){
                Logger2.debug("UserManager: User not logged in");
                return;
            }

            // Premium users are not refreshed from the server here.
            if (!isPremium(context)) {
                getInstance().refreshUser(context);
            }
        }
    }

    /**
     * Sets the host, then loads user and device from preferences unless a user is already held.
     * When AuthApi has no valid token, a token stored under PREF_SESSION_TOKEN is moved into
     * AuthApi and that key is removed.
     */
    public void init(ApiSession host) {
        Logger2.info("UserManager.init is called");
        setHost(host);
        Context context = host.getContext();
        loadFromPrefs(context);
        AuthToken session = AuthApi.getInstance().getToken(context);
        if (session == null || !session.isValid()) {
            String token = PreferenceStore.getString(context,
                    "PREF_SESSION_TOKEN", null);
            if (!Utilities2.isNullOrEmpty(token)) {
                Logger2.info("UserManager.init session token is not empty");
                String userId = null;
                String email = null;
                // The user can still be null if nothing was stored; the session is then saved
                // without an email or id.
                if (user != null) {
                    userId = user.getObjectId();
                    email = user.getEmail();
                }
                AuthApi.getInstance().saveSession(context, token, email, userId);
                PreferenceStore.remove(context, "PREF_SESSION_TOKEN", true);
                Logger2.info("session token migrated");
            }
        }
    }

    /**
     * user must be non-null here. Without server purposes, each category is filled from a freshly
     * built default set, and the result goes to the shared purpose store.
     */
    private void ensurePurposes(final Context context) {
        if (user.getPurposes() != null) {
            purposeStore.updatePurposes(user.getPurposes());
        } else {
            Purposes purposes = Purposes.create();
            purposes.getBusiness().addAll(buildDefaultPurposes(context).getPurposesForCategory("business"));
            purposes.getPersonal().addAll(buildDefaultPurposes(context).getPurposesForCategory("personal"));
            purposeStore.updatePurposes(purposes);
        }
    }

    /**
     * Does nothing when a user is already held, so data loaded from the server is not replaced by
     * stored data.
     */
    private void loadFromPrefs(Context context) {
        if (user != null) {
            // don't load anything if we already retrieved it from the server
            return;
        }
        String str = PreferenceStore.getString(context, "PREF_USER", null);
        if (str != null) {
            user = GsonProvider.getGson().fromJson(str, User.class);
            ensurePurposes(context);
        }
        str = PreferenceStore.getString(context, "PREF_DEVICE", null);
        if (str != null) {
            device = GsonProvider.getGson().fromJson(str, Device.class);
        }
        // A missing or invalid stored device is replaced by one filled from this device. The copy
        // is filled too, so the next putDevice sends every field.
        if (device == null || !AuthApi.getInstance().isValidDevice(device)) {
            // initialize
            device = new Device();
            DeviceInfoProvider.fillDeviceFields(context, device);
            DeviceInfoProvider.fillDeviceFields(context, deviceCopy);
        }
    }

    private boolean isWebSignUp() {
        String signupOrigin = getInstance().getSignUpOrigin();
        return signupOrigin != null && signupOrigin.indexOf("web") >= 0;
    }

    /**
     * Updates only for a logged-in user whose stored id differs, ignoring case. It raises
     * userDirty but sends nothing, so the change goes out with the next updateRemoteUser.
     */
    private Void onAdvertisingIdFetched(Context context, Task<String> task) {
        String advertisingId = task.getResult();
        if (Utilities2.isNullOrEmpty(advertisingId)) {
            return null;
        }
        if (isLoggedIn(context) &&
                !advertisingId.equalsIgnoreCase(user.getAdvertisingID())) {
            user.setAdvertisingId(advertisingId);
            userCopy.setAdvertisingId(advertisingId);
            userDirty = true;
        }
        return null;
    }

    private Void onSubscriptionInfoFetched(Context context, Task<Integer> task) {
        // When the task is complete, its result becomes the payment method; otherwise the previous
        // value is stored again and the error is logged.
        if (task.isCompleted()) {
            paymentMethod = task.getResult();
            PreferenceStore.putInt(context, "PREF_SUBSCRIPTION_PAYMENT_METHOD", paymentMethod);
            Logger2.debug("UserManager: updated user subscription information");
        } else {
            PreferenceStore.putInt(context, "PREF_SUBSCRIPTION_PAYMENT_METHOD", paymentMethod);
            Logger2.error(task.getError(), "UserManager: updateSubscriptionTypeInformation failure Error:");
        }
        return null;
    }

    /**
     * Callback for putDevice on the background executor. A failure is logged and passed on, and
     * the copy and flag are kept for a later send.
     */
    private Task<Void> onDevicePut(Task<RestResultBase> task) {
        if (task.isFaulted()) {
            Logger2.error(task.getError(), "putDevice error");
            return Task.forError(task.getError());
        }
        // After a successful post the patch starts empty again, so later setters record only new
        // changes.
        deviceCopy = new Device();
        deviceDirty = false;
        return Task.forResult(null);
    }

    /**
     * Returns the same task on success, so callers of loadUser receive the fetched User.
     */
    private Task<User> onUserFetched(Context context, Task<User> task) {
        if (task.isFaulted()) {
            return Task.forError(task.getError());
        }
        setUserAndDevice(context, task.getResult(), null);
        return task;
    }

    /**
     * Called only after a successful put. It resets the patch and dirty flag, stores the in-memory
     * user again, and makes the returned payload the task's result.
     */
    private Task<PlaceholderModel> onUserPut(Context context, Task<RestResult<PlaceholderModel>> task) {
        final RestResult<PlaceholderModel> result = task.getResult();
        userCopy = new User();
        userDirty = false;
        setUserAndDevice(context, user, null);
        return Task.forResult(result.results);
    }

    private Void onRefreshed(Task<User> task) {
        // Cleared first, so a failed or cancelled load does not block later refreshes.
        refreshing = false;
        if (task.isCancelled() || task.isFaulted()) {
            return null;
        }
        AppLog.logNonFatalMessage("User refreshed");
        getEventBus().post(new RefreshUserRequest());
        return null;
    }

    private void onMonthStatsChanged() {
    }

    //---------Getters---------//

    @Override
    public String getDeviceId() {
        return device.getDeviceId();
    }

    @Override
    public String getDeviceInfo() {
        return user.getDeviceInfo();
    }

    @Override
    public String getEmail() {
        return user.getEmail();
    }

    @Override
    public String getExternalId() {
        return user == null ? null : user.getExternalId();
    }

    @Override
    public String getFirstName() {
        return user.getFirstName();
    }

    @Override
    public WorkHours getHours() {
        return user.getHours();
    }

    @Override
    public String getInitialAppVersion() {
        return user.getInitialAppVersion();
    }

    @Override
    public Integer getIsActive() {
        return user.getIsActive();
    }

    @Override
    public Integer getIsPremium() {
        return user.getIsPremium();
    }

    @Override
    public String getLanguage() {
        // Falls back to "en" and records an error when the user has no language, so getLocale gets
        // a non-null language.
        if (user.getLanguage() == null) {
            AppLog.recordErrorMessage("No Language reported using default for user:" + user.getEmail() + " :id: " + user.getObjectId(), true);
            return "en";
        }
        return user.getLanguage();
    }

    @Override
    public String getLastName() {
        return user.getLastName();
    }

    @Override
    public String getMixpanelDistinctID() {
        return user.getMixpanelDistinctID();
    }

    @Override
    public String getObjectId() {
        return user.getObjectId();
    }

    @Override
    public String getOrganization() {
        return user == null ? null : user.getOrganization();
    }

    @Override
    public Long getOrganizationGroupId() {
        return user == null ? null : user.getOrganizationGroupId();
    }

    @Override
    public Long getOrganizationId() {
        return user == null ? null : user.getOrganizationId();
    }

    @Override
    public String getOs() {
        // Falls back to "android" and records an error when the user has no OS value.
        if (user.getOs() == null) {
            AppLog.recordErrorMessage("No OS reported using default for user:" + user.getEmail() + " :id: " + user.getObjectId(), true);
            return "android";
        }
        return user.getOs();
    }

    @Override
    public String getPassword() {
        return user.getPassword();
    }

    @Override
    public String getPlatform() {
        return device.getPlatform();
    }

    @Override
    public String getPlatformVersion() {
        return device.getPlatformVersion();
    }

    @Override
    public Boolean getPromotionOptIn() {
        return user.getPromotionOptIn();
    }

    @Override
    public Purposes getPurposes() {
        return user.getPurposes();
    }

    @Override
    public String getPushToken() {
        return device.getPushToken();
    }

    @Override
    public String getRatesName() {
        return user.getRatesName();
    }

    @Override
    public Boolean getSendAnnually() {
        return user.getSendAnnually();
    }

    @Override
    public Boolean getSendDaily() {
        return user.getSendDaily();
    }

    @Override
    public Boolean getSendMonthly() {
        return user.getSendMonthly();
    }

    @Override
    public Boolean getSendNone() {
        return user.getSendNone();
    }

    @Override
    public Boolean getSendOther() {
        return user.getSendOther();
    }

    @Override
    public Boolean getSendWeekly() {
        return user.getSendWeekly();
    }

    @Override
    public String getSignUpOrigin() {
        return user.getSignUpOrigin();
    }

    @Override
    public Integer getSubscriptionType() {
        // 0 when the user has no subscription type.
        return user.getSubscriptionType() == null ? Integer.valueOf(0) : user.getSubscriptionType();
    }

    @Override
    public Float getTimeZoneDiffInHours() {
        return user.getTimeZoneDiffInHours();
    }

    public String getUserEmail() {
        return user.getEmail();
    }

    @Override
    public String getUserInfo() {
        return user.getUserInfo();
    }

    public String getUserUsername() {
        return user.getUsername();
    }

    @Override
    public String getUsername() {
        return user.getUsername();
    }

    //Getters and Setters
    public VehicleManager getVehicleManager() {
        return vehicles;
    }

    /**
     * Case-insensitive comparison of the user's country with the locale's country code; e.g. a
     * stored "gb" matches Locale.UK.
     */
    public boolean isCountry(Locale locale) {
        return getCountry().equalsIgnoreCase(locale.getCountry());
    }

    public boolean isDeviceDirty() {
        return deviceDirty;
    }

    /**
     * Same comparison as isCountry with Locale.UK.
     */
    public boolean isUkUser() {
        return getCountry().equalsIgnoreCase(Locale.UK.getCountry());
    }

    public boolean isUserDirty() {
        return userDirty;
    }

    /**
     * Needs both: the user has not opted out, where null counts as not opted out, and the setting
     * enables common routes.
     */
    public boolean shouldUseCommonRoutes() {
        return !isCommonRoutesOptedOut() && SettingsManager.getInstance().areCommonRoutesEnabled();
    }

    @Override
    public void setApp(String app) {
        // Each change-detecting setter has this shape: compare with the live object, and only on a
        // difference write both the live object and its copy and raise the dirty flag. The
        // argument must be non-null because equals is called on it.
        if (!app.equals(device.getApp())) {
            device.setApp(app);
            deviceCopy.setApp(app);
            deviceDirty = true;
        }
    }

    @Override
    public void setEmail(String email) {
        // The email cannot be changed through this manager; every call throws.
        throw new IllegalStateException("User");
    }

    public void setItem(RestApi.NamedLocation item) {
        // Adds the item or replaces the one with the same object id.
        itemsById.put(item.getObjectId(), item);
    }

    public List<RestApi.NamedLocation> getItems() {
        // Returns a new list of the current values, in the map's iteration order.
        return new ArrayList<>(itemsById.values());
    }

    //---------Setters--------//

    @Override
    public void setAdvertisingId(String advertisingId) {
        // The value stored comes from Play services for the host context; if that lookup fails,
        // null is stored.
        String advertisingIdNew = null;
        try {
            advertisingIdNew = AdvertisingIdClient.getAdvertisingIdInfo(host.getContext()).getId();
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Logger2.exception(e);
        }
        // deviceDirty is not raised; the value goes out with the next putDevice call, which calls
        // this setter itself.
        device.setAdvertisingId(advertisingIdNew);
        deviceCopy.setAdvertisingId(advertisingIdNew);
    }

    @Override
    public void setAppsFlyerId(String appsFlyerId) {
        if (!appsFlyerId.equals(user.getAppsFlyerId())) {
            user.setAppsFlyerId(appsFlyerId);
            userCopy.setAppsFlyerId(appsFlyerId);
            userDirty = true;
        }
    }

    @Override
    public void setAppVersion(String appVersion) {
        // User and device are checked separately, so one call can mark either one dirty, or both.
        if (!appVersion.equals(user.getAppVersion())) {
            user.setAppVersion(appVersion);
            userCopy.setAppVersion(appVersion);
            userDirty = true;
        }

        if (!appVersion.equals(device.getAppVersion())) {
            device.setAppVersion(appVersion);
            deviceCopy.setAppVersion(appVersion);
            deviceDirty = true;
        }
    }

    @Override
    public void setCommonRoutesOptOut(boolean commonRoutesOptOut) {
        // Compared against isCommonRoutesOptedOut, which treats null as false; so setting false on
        // a user with no stored value changes nothing.
        if (commonRoutesOptOut != isCommonRoutesOptedOut()) {
            user.setCommonRoutesOptOut(commonRoutesOptOut);
            userCopy.setCommonRoutesOptOut(commonRoutesOptOut);
            userDirty = true;
        }
    }

    @Override
    public void setCountry(String country) {
        // country must be non-null; getCountry's "us" fallback is not stored by this setter.
        if (!country.equals(user.getCountry())) {
            user.setCountry(country);
            userCopy.setCountry(country);
            userDirty = true;
        }
    }

    @Override
    public void setDefaultVehicle(String defaultVehicle) {
        if (!defaultVehicle.equals(user.getDefaultVehicle())) {
            user.setDefaultVehicle(defaultVehicle);
            userCopy.setDefaultVehicle(defaultVehicle);
            userDirty = true;
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        if (!deviceId.equals(device.getDeviceId())) {
            device.setDeviceId(deviceId);
            deviceCopy.setDeviceId(deviceId);
            deviceDirty = true;
        }
    }

    @Override
    public void setDeviceInfo(String deviceInfo) {
        // Like setAppVersion, the user and the device are compared and marked dirty independently.
        if (!deviceInfo.equals(user.getDeviceInfo())) {
            user.setDeviceInfo(deviceInfo);
            userCopy.setDeviceInfo(deviceInfo);
            userDirty = true;
        }

        if (!deviceInfo.equals(device.getDeviceInfo())) {
            device.setDeviceInfo(deviceInfo);
            deviceCopy.setDeviceInfo(deviceInfo);
            deviceDirty = true;
        }
    }

    @Override
    public void setFirstName(String firstName) {
        // Writes only the live user: no patch entry and no dirty flag, so updateRemoteUser does
        // not send this change by itself.
        user.setFirstName(firstName);
    }

    @Override
    public void setInitialAppVersion(String initialAppVersion) {
        // Rejects a null or empty version.
        if (initialAppVersion == null || initialAppVersion.length() == 0) {
            throw new IllegalArgumentException("bad version");
        }
        // Updates the live user and the dirty flag but not userCopy, so the patch does not carry
        // this field.
        if (!initialAppVersion.equals(user.getInitialAppVersion())) {
            user.setInitialAppVersion(initialAppVersion);
            userDirty = true;
        }
    }

    @Override
    public void setIsLocationEnabled(Boolean enable) {
        boolean isLocationEnabled = PermissionUtility.hasAllLocationPermissions(host.getContext());
        device.setIsLocationEnabled(isLocationEnabled);
        deviceCopy.setIsLocationEnabled(isLocationEnabled);
    }

    @Override
    public void setIsAdTrackingLimited(int limited) {
        // Defaults to not limited when the lookup fails.
        boolean limitAdTracking = false;
        try {
            limitAdTracking = AdvertisingIdClient.getAdvertisingIdInfo(host.getContext()).isLimitAdTrackingEnabled();
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Logger2.exception(e);
        }

        // The stored value comes from the lookup, not the argument: 1 when ad tracking is limited,
        // otherwise 0.
        limited = limitAdTracking ? 1 : 0;
        device.setIsAdTrackingLimited(limited);
        deviceCopy.setIsAdTrackingLimited(limited);
    }

    //--------User--------------//

    @Override
    public void setIsPremium(int premium) {
        // A null stored value always counts as a change.
        if (user.getIsPremium() == null || premium != user.getIsPremium()) {
            user.setIsPremium(premium);
            userCopy.setIsPremium(premium);
            userDirty = true;
        }
    }

    @Override
    public void setLastName(String lastName) {
        user.setLastName(lastName);
    }

    @Override
    public void setMixpanelDistinctID(String mixpanelDistinctID) {
        if (!mixpanelDistinctID.equals(user.getMixpanelDistinctID())) {
            user.setMixpanelDistinctID(mixpanelDistinctID);
            userCopy.setMixpanelDistinctID(mixpanelDistinctID);
            userDirty = true;
        }
    }

    @Override
    public void setObjectId(String objectId) {
        if (!objectId.equals(user.getObjectId())) {
            user.setObjectId(objectId);
            userCopy.setObjectId(objectId);
            userDirty = true;
        }
    }

    @Override
    public void setOs(String os) {
        if (!os.equals(user.getOs())) {
            user.setOs(os);
            userCopy.setOs(os);
            userDirty = true;
        }
    }

    @Override
    public void setLanguage(String language) {
        if (!language.equals(user.getLanguage())) {
            user.setLanguage(language);
            userCopy.setLanguage(language);
            userDirty = true;
        }
    }

    @Override
    public void setPassword(String password) {
        if (!password.equals(user.getPassword())) {
            user.setPassword(password);
            userCopy.setPassword(password);
            userDirty = true;
        }
    }

    @Override
    public void setPlatform(String platform) {
        if (!platform.equals(device.getPlatform())) {
            device.setPlatform(platform);
            deviceCopy.setPlatform(platform);
            deviceDirty = true;
        }
    }

    @Override
    public void setPlatformVersion(String platformVersion) {
        if (!platformVersion.equals(device.getPlatformVersion())) {
            device.setPlatformVersion(platformVersion);
            deviceCopy.setPlatformVersion(platformVersion);
            deviceDirty = true;
        }
    }

    @Override
    public void setPromotionOptIn(boolean promotionOptIn) {
        // Boolean setters treat a null stored value as a change, so the first call always marks
        // the user dirty.
        if (user.getPromotionOptIn() == null || promotionOptIn != user.getPromotionOptIn()) {
            user.setPromotionOptIn(promotionOptIn);
            userCopy.setPromotionOptIn(promotionOptIn);
            userDirty = true;
        }
    }

    @Override
    public void setPurposes(Purposes newPurposes) {
        // Always marks the user dirty, even when the purposes are unchanged, and updates the
        // shared purpose store right away.
        user.setPurposes(newPurposes);
        purposeStore.updatePurposes(newPurposes);
        userCopy.setPurposes(newPurposes);
        userDirty = true;
    }

    @Override
    public void setPushToken(String pushToken) {
        if (!pushToken.equals(device.getPushToken())) {
            device.setPushToken(pushToken);
            deviceCopy.setPushToken(pushToken);
            deviceDirty = true;
        }
    }

    @Override
    public void setRatesName(String ratesName) {
        if (!ratesName.equals(user.getRatesName())) {
            user.setRatesName(ratesName);
            userCopy.setRatesName(ratesName);
            userDirty = true;
        }
    }

    @Override
    public void setSendAnnually(boolean sendAnnually) {
        if (user.getSendAnnually() == null || sendAnnually != user.getSendAnnually()) {
            user.setSendAnnually(sendAnnually);
            userCopy.setSendAnnually(sendAnnually);
            userDirty = true;
        }
    }

    @Override
    public void setSendDaily(boolean sendDaily) {
        if (user.getSendDaily() == null || sendDaily != user.getSendDaily()) {
            user.setSendDaily(sendDaily);
            userCopy.setSendDaily(sendDaily);
            userDirty = true;
        }
    }

    @Override
    public void setSendMonthly(boolean sendMonthly) {
        if (user.getSendMonthly() == null || sendMonthly != user.getSendMonthly()) {
            user.setSendMonthly(sendMonthly);
            userCopy.setSendMonthly(sendMonthly);
            userDirty = true;
        }
    }

    @Override
    public void setSendNone(boolean sendNone) {
        if (user.getSendNone() == null || sendNone != user.getSendNone()) {
            user.setSendNone(sendNone);
            userCopy.setSendNone(sendNone);
            userDirty = true;
        }
    }

    @Override
    public void setSendOther(boolean sendOther) {
        if (user.getSendOther() == null || sendOther != user.getSendOther()) {
            user.setSendOther(sendOther);
            userCopy.setSendOther(sendOther);
            userDirty = true;
        }
    }

    @Override
    public void setSendWeekly(boolean sendWeekly) {
        if (user.getSendWeekly() == null || sendWeekly != user.getSendWeekly()) {
            user.setSendWeekly(sendWeekly);
            userCopy.setSendWeekly(sendWeekly);
            userDirty = true;
        }
    }

    @Override
    public void setSubscriptionType(int subscriptionType) {
        if (user.getSubscriptionType() == null || user.getSubscriptionType() != subscriptionType) {
            user.setSubscriptionType(subscriptionType);
            userCopy.setSubscriptionType(subscriptionType);
            userDirty = true;
        }
    }

    @Override
    public void setTimeZoneDiffInHours(float hours) {
        // Uses near-equality for floats, so a tiny rounding difference does not mark the user
        // dirty.
        if (user.getTimeZoneDiffInHours() == null || !Utilities2.isAlmostEqual(hours, user.getTimeZoneDiffInHours())) {
            user.setTimeZoneDiffInHours(hours);
            userCopy.setTimeZoneDiffInHours(hours);
            userDirty = true;
        }
    }

    @Override
    public void setUseMetric(boolean useMetric) {
        if (user.getUseMetric() == null || useMetric != user.getUseMetric()) {
            user.setUseMetric(useMetric);
            userCopy.setUseMetric(useMetric);
            userDirty = true;
        }
    }

    @Override
    public void setUsername(String username) {
        // The username cannot be changed through this manager; every call throws.
        throw new IllegalStateException("User");
    }

    @Override
    public Boolean isCommonRoutesOptedOut() {
        // A null opt-out counts as not opted out.
        return user.isCommonRoutesOptedOut() == null ? Boolean.FALSE : user.isCommonRoutesOptedOut();
    }

    /**
     * The version, OS and device fields are set first, so the dirty flags are final before
     * deciding what to send. The user and device sends then run independently, and each reports
     * its own failures through onLocalUserSaved or onDeviceSaved.
     */
    private void applyDeviceInfo(Context context) {
        getInstance().setAppVersion(Utilities2.getShortVersion(context));
        getInstance().setOs("android");
        getInstance().refreshDeviceInfo(context);
        // Sent only when something changed, so an unchanged user makes no request.
        if (getInstance().isUserDirty()) {
            getInstance().updateRemoteUser(context).continueWith(
                    task -> onLocalUserSaved(context, task));
        }
        if (getInstance().isDeviceDirty()) {
            getInstance().putDevice(context).continueWith(
                    task -> onDeviceSaved(context, task));
        }
    }

    /**
     * Returns the live list, so changes made through it affect the stored stats.
     */
    private ArrayList<MonthStats> getMonthStatsList() {
        return monthStats;
    }

    /** isUseMetric under the name some callers use. */
    public static boolean usesMetric() {
        return isUseMetric();
    }
}
