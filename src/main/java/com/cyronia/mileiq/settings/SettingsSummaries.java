/*
 * Builds the summary strings shown under settings entries from user, subscription and stored
 * notification state. getTorroRioSummary and getNotificationSettingsSummary collect the labels
 * that apply and fold them pairwise through the account_notification_list_format string, returning
 * an empty string when none apply. The other methods map one value, count or tier to a single
 * string, falling back to a placeholder or a default resource.
 */
package com.cyronia.mileiq.settings;

import android.content.Context;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import com.cyronia.mileiq.service.api.types.PushNotificationClassification;
import com.cyronia.mileiq.service.api.types.PushNotificationResponse;

import app.util.Utilities2;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.SubscriptionManager;
import app.analytics2.UserManager;

import app.prefs.PreferenceStore;

public class SettingsSummaries {
    static String getTorroRioSummary(Context context) {
        List<String> drivePrefNames = new ArrayList<>();
        // Labels are added in a fixed order: per drive, then weekly, then monthly.
        if (UserManager.shouldNotifyDrive(context)) {
            drivePrefNames.add(context.getString(R.string.account_notification_per_drive));
        }
        if (UserManager.isSendWeekly()) {
            drivePrefNames.add(context.getString(R.string.account_notification_weekly));
        }
        if (UserManager.isSendMonthly()) {
            drivePrefNames.add(context.getString(R.string.account_notification_monthly));
        }
        String summary = null;
        // Pairwise fold: labels A, B and C become format(format(A, B), C); a single label is
        // returned unchanged.
        for (String n : drivePrefNames) {
            if (summary == null) {
                summary = n;
            } else {
                summary = context.getString(R.string.account_notification_list_format, summary, n);
            }
        }

        return summary == null ? "" : summary;
    }

    static String getNotificationSettingsSummary(Context context) {
        // Stored JSON for the notification settings; when absent the label list stays empty and
        // the method returns an empty string.
        String notificationSettings = PreferenceStore.getString(context, "PREF_NOTIFICATION_SETTINGS", null);
        List<String> notificationSummaries = new ArrayList<String>();
        if (notificationSettings != null) {
            PushNotificationResponse settings =
                    GsonProvider.getGson().fromJson(notificationSettings, PushNotificationResponse.class);
            PushNotificationClassification classification = settings.classification;
            // A null classification always takes this branch, so the final else branch can
            // dereference classification without a check.
            if (classification == null || (!classification.enabled && !settings.promo && !settings.feature)) {
                notificationSummaries.add(context.getString(R.string.account_notification_off));
            } else if (classification != null && classification.enabled && settings.promo && settings.feature) {
                notificationSummaries.add(context.getString(R.string.account_notification_all));
            } else {
                // Only the first matching frequency label is added, perDrive over perDay over
                // perWeek; if none is set, nothing is added.
                if (classification.perDrive) {
                    notificationSummaries.add(context.getString(R.string.account_notification_each_drive));
                } else if (classification.perDay) {
                    notificationSummaries.add(context.getString(R.string.account_notification_daily));
                } else if (classification.perWeek) {
                    notificationSummaries.add(context.getString(R.string.account_notification_weekly));
                }
            }
            // Promotion and feature labels are skipped when the all label is present. Example:
            // enabled, perDay, promo true and feature false gives daily then promotions, joined by
            // the list format.
            if (settings.promo && !notificationSummaries.contains(context.getString(R.string.account_notification_all))) {
                notificationSummaries.add(context.getString(R.string.account_notification_promotions));
            }
            if (settings.feature &&
                    !notificationSummaries.contains(context.getString(R.string.account_notification_all))) {
                notificationSummaries.add(context.getString(R.string.account_notification_features));
            }
        }
        String summary = null;
        for (String n : notificationSummaries) {
            if (summary == null) {
                summary = n;
            } else {
                summary = context.getString(R.string.account_notification_list_format, summary, n);
            }
        }

        return summary == null ? "" : summary;
    }

    // Settings summaries
    static String getUserNameOrPlaceholder() {
        // Falls back from email to username to a question mark, treating null and empty alike.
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
        String defaultVal = context.getResources().getString(R.string.vehicles_none);
        int count = UserManager.getInstance().getVehicleManager().countActiveVehicles();
        // Zero active vehicles shows the vehicles_none string instead of 0.
        return count != 0 ? String.valueOf(count) : defaultVal;
    }

    static public String formatCountOrDefault(Context context, int value)
    {
        String defaultVal = context.getResources().getString(R.string.not_set);
        // Only zero is replaced by the not_set string; negative values are shown as numbers.
        String displayValue = value != 0 ? String.valueOf(value) : defaultVal;
        return displayValue;
    }

    // If user is premium, display "Unlimited"
    // If user isn't premium, display the number of trips remaining.
    static String getTripCountSummary(Context context) {
        String tripsSummary;

        // Premium status is checked first, so premium users never trigger the remaining-trip
        // lookup.
        if (UserManager.isPremium(context)) {
            tripsSummary = context.getString(R.string.unlimited);
        } else {
            int tripsRemaining = UserManager.getInstance().getRemainingThisMonth(context);
            // tripsRemaining both selects the plural form and fills the placeholder in it.
            tripsSummary = context.getResources().getQuantityString(R.plurals.settings_trips_remaining, tripsRemaining, tripsRemaining);
        }

        return tripsSummary;
    }

    static String getPlanSummary(Context context)
    {
        String planSummary;
        int userPlanType = SubscriptionManager.Companion.getSubscriptionTier(context);
        // Tiers 1, 2, 3, 6 and 8 each have their own string; any other value, such as 0 or 4,
        // falls to plan_free.
        switch (userPlanType) {
            case 1:
                planSummary = context.getString(R.string.account_subscription_complimentary);
                break;
            case 2:
                planSummary = context.getString(R.string.account_subscription_monthly);
                break;
            case 3:
                planSummary = context.getString(R.string.account_subscription_annual);
                break;
            case 6:
                planSummary = context.getString(R.string.account_subscription_O365);
                break;
            case 8:
                planSummary = context.getString(R.string.account_subscription_enterprise);
                break;
            default:
                // Any other plan type falls back to this summary.
                planSummary = context.getString(R.string.plan_free);
                break;
        }

        return planSummary;
    }
}
