/*
 * Both senders do nothing when given a null activity. Otherwise they hand the work to
 * UserUtilities with an adapter, built by progressOf, that maps its two ActivityListener callbacks
 * onto the caller's progress display.
 */
package com.cyronia.mileiq.managers;

import android.app.Activity;
import android.content.Context;

import com.cyronia.mileiq.service.facility.ActivityEventListener;

import app.report.UserUtilities;
import app.util.ActivityListener;

/**
 * The report requests of the older drive screens: they show their progress through
 * ActivityEventListener, and the request, its result dialog and tracking are UserUtilities'.
 */
public final class ReportManager {

    private ReportManager() {
    }

    /**
     * Emails the summary of one month; month is zero-based, as in Calendar.
     */
    public static void sendMonthReport(Activity activity, ActivityEventListener listener, String monthText,
                                       int month, int year, String source) {
        if (activity == null) {
            return;
        }
        // Month numbering follows Calendar, so the third month of a year is passed as 2.
        UserUtilities.emailMonthlyReportWithoutSummary(activity, progressOf(listener), monthText, month, year, source);
    }

    /**
     * Emails the summary of one year.
     */
    public static void sendYearReport(Activity activity, ActivityEventListener listener, int year, String source) {
        if (activity == null) {
            return;
        }
        // Only the year is passed on; no month is involved.
        UserUtilities.emailSingleMonthReport(activity, progressOf(listener), year, source);
    }

    /** The listener's progress calls under the names the report requests use. */
    private static ActivityListener progressOf(final ActivityEventListener listener) {
        // onUpdate shows progress with the given title and message resources, and
        // onActivityStarted hides it; the listener is called only when UserUtilities invokes these
        // callbacks.
        return new ActivityListener() {
            @Override
            public void onUpdate(Context context, int titleResId, int messageResId) {
                listener.showProgress(context, titleResId, messageResId);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                listener.hideProgress(activity);
            }
        };
    }
}
