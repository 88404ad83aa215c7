package com.cyronia.mileiq.settings;

import android.content.Context;

import com.cyronia.mileiq.torrorio.util.GsonProvider;
import com.cyronia.mileiq.service.api.types.PushNotificationClassification;
import com.cyronia.mileiq.service.api.types.PushNotificationResponse;

import app.util.Utilities2;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.SubscriptionManager;
import app.analytics2.UserManager;

import app.prefs.PreferenceStore;

/**
 * Builds the short summary strings shown under settings entries.
 */
public class SettingsSummaries {
    /**
     * Joins enabled drive notification options pairwise with a format string; with none enabled
     * the result is "". For example, three options give join(join(a, b), c).
     */
    static String getTorroRioSummary(Context context) {
        List<String> drivePrefNames = new ArrayList<>();
        if (UserManager.shouldNotifyDrive(context)) {
            drivePrefNames.add(context.getString(2131886144));
        }
        if (UserManager.isSendWeekly()) {
            drivePrefNames.add(context.getString(2131886146));
        }
        if (UserManager.isSendMonthly()) {
            drivePrefNames.add(context.getString(2131886142));
        }
        String summary = null;
        for (String n : drivePrefNames) {
            if (summary == null) {
                summary = n;
            } else {
                summary = context.getString(2131886141, summary, n);
            }
        }

        return summary == null ? "" : summary;
    }

    static String getNotificationSettingsSummary(Context context) {
        String notificationSettings = PreferenceStore.getString(context, "PREF_NOTIFICATION_SETTINGS", null);
        List<String> notificationSummaries = new ArrayList<String>();
        if (notificationSettings != null) {
            // Stored JSON is parsed on each call; a missing preference gives an empty summary.
            PushNotificationResponse settings =
                    GsonProvider.getGson().fromJson(notificationSettings, PushNotificationResponse.class);
            PushNotificationClassification classification = settings.classification;
            // A missing classification, or everything off, yields the single "off" summary.
            if (classification == null || (!classification.enabled && !settings.promo && !settings.feature)) {
                notificationSummaries.add(context.getString(2131886143));
            } else if (classification != null && classification.enabled && settings.promo && settings.feature) {
                notificationSummaries.add(context.getString(2131886137));
            } else {
                if (classification.perDrive) {
                    notificationSummaries.add(context.getString(2131886139));
                } else if (classification.perDay) {
                    notificationSummaries.add(context.getString(2131886138));
                } else if (classification.perWeek) {
                    notificationSummaries.add(context.getString(2131886146));
                }
            }
            // Promo and feature entries are added only when the "all" summary was not already
            // chosen.
            if (settings.promo && !notificationSummaries.contains(context.getString(2131886137))) {
                notificationSummaries.add(context.getString(2131886145));
            }
            if (settings.feature &&
                    !notificationSummaries.contains(context.getString(2131886137))) {
                notificationSummaries.add(context.getString(2131886140));
            }
        }
        String summary = null;
        for (String n : notificationSummaries) {
            if (summary == null) {
                summary = n;
            } else {
                summary = context.getString(2131886141, summary, n);
            }
        }

        return summary == null ? "" : summary;
    }

    // Settings summaries
    static String getUserNameOrPlaceholder() {
        // Falls back from email to username, then to "?", so the result is never null or empty.
        String userName = UserManager.getCurrentEmail();
        if (Utilities2.isNullOrEmpty(userName)) {
            userName = UserManager.getCurrentUsername();
        }
        if (Utilities2.isNullOrEmpty(userName)) {
            userName = "?";
        }

        return userName;
    }

    static public String getVehicleCountSummary(Context context) {
        String defaultVal = context.getResources().getString(2131887965);
        int count = UserManager.getInstance().getVehicleManager().countActiveVehicles();
        // Zero vehicles shows the default text instead of "0".
        return count != 0 ? String.valueOf(count) : defaultVal;
    }

    static public String formatCountOrDefault(Context context, int value)
    {
        String defaultVal = context.getResources().getString(2131886989);
        // Zero maps to the default text; any other value, negatives included, is shown as a
        // number.
        String displayValue = value != 0 ? String.valueOf(value) : defaultVal;
        return displayValue;
    }

    // If user is premium, display "Unlimited"
    // If user isn't premium, display the number of trips remaining.
    static String getTripCountSummary(Context context) {
        String tripsSummary;

        if (UserManager.isPremium(context)) {
            tripsSummary = context.getString(2131887671);
        } else {
            int tripsRemaining = UserManager.getInstance().getRemainingThisMonth(context);
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            tripsSummary = context.getResources().getQuantityString(2131755030, tripsRemaining, tripsRemaining);
        }

        return tripsSummary;
    }

    static String getPlanSummary(Context context)
    {
        String planSummary;
        int userPlanType = SubscriptionManager.Companion.getSubscriptionTier(context);
        // Only plan types 1, 2, 3, 6 and 8 have dedicated summaries.
        switch (userPlanType) {
            case 1:
                planSummary = context.getString(2131886187);
                break;
            case 2:
                planSummary = context.getString(2131886189);
                break;
            case 3:
                planSummary = context.getString(2131886186);
                break;
            case 6:
                planSummary = context.getString(2131886185);
                break;
            case 8:
                planSummary = context.getString(2131886188);
                break;
            default:
                // Any other plan type falls back to this summary.
                planSummary = context.getString(2131887594);
                break;
        }

        return planSummary;
    }
}
