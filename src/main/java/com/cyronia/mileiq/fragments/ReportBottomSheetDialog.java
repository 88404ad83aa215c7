/*
 * Bottom sheet that offers to email monthly and yearly mileage reports, or to open a custom
 * report. Its labels are computed from the current date, the user's account creation date and two
 * arguments: a month offset and a displayed month. Labels for months or years before the account
 * existed are hidden. Clicks map back to the same month or year offsets as the labels and go to
 * UserUtilities, with this sheet passed as the ActivityListener. Through that interface, onUpdate
 * shows a progress dialog and onActivityStarted dismisses it.
 */
package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyronia.mileiq.activities.CustomReportActivity;
import com.cyronia.mileiq.activities.WebViewActivity;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import app.util.ActivityListener;
import app.util.AppLog;

import java.util.Calendar;
import java.util.Locale;

import app.analytics2.UserManager;
import app.analytics2.SettingsManager;

import logging.Logger2;

import app.prefs.PreferenceStore;

import app.report.UserUtilities;

public class ReportBottomSheetDialog extends BottomSheetDialogFragment implements ActivityListener {

    public static final String
            TAG = ReportBottomSheetDialog.class.getCanonicalName();

    /**
     * Read from arguments. Values above 3 switch the labels to a four-row layout whose first row
     * is displayedMonth.
     */
    private int monthsFromCurrentMonth;

    /**
     * Month shown by the caller; it is used for the first row and its click only when
     * monthsFromCurrentMonth is greater than 3.
     */
    private Calendar displayedMonth;

    @BindView(R.id.labelEmailReceivedInbox)
    TextView reportEmail;

    @BindView(R.id.labelMonthlyReport1)
    TextView monthlyReport1;

    @BindView(R.id.labelMonthlyReport2)
    TextView monthlyReport2;

    @BindView(R.id.labelMonthlyReport3)
    TextView monthlyReport3;

    @BindView(R.id.labelMonthlyReport4)
    TextView monthlyReport4;

    @BindView(R.id.labelYearlyReport1)
    TextView yearlyReport1;

    @BindView(R.id.labelYearlyReport2)
    TextView yearlyReport2;

    @BindView(R.id.labelCustomReport)
    TextView customReport;


    /**
     * Created by onUpdate and dismissed and nulled in onActivityStarted.
     */
    private ProgressDialog progressDialog;

    private void dismissIfVisible() {
        if (isVisible()) {
            dismiss();
        }
    }

    private void openDashboard() {
        startActivity(
                WebViewActivity.createIntent(
                        getActivity(), "report", R.string.web_dashboard_title, "Report"));
    }

    /**
     * Counts custom-report clicks in preferences and opens CustomReportActivity until the count
     * reaches the configured minimum, then opens the web dashboard instead. With a minimum of 3,
     * for example, clicks at counts 0, 1 and 2 open the custom report and raise the count to 3,
     * and every later click opens the dashboard.
     */
    private void handleCustomReportClicked() {
        int customReportTimesClicked =
                PreferenceStore.getInt(
                        getActivity(),
                        "PREF_CUSTOM_REPORT",
                        0);

        if (customReportTimesClicked < SettingsManager.getInstance().getCustomReportPageMinimumCount()) {
            Logger2.logDebug("ReportBottomSheetDialog.handleCustomReportMenuClicked opening the customReportDashboard page");
            PreferenceStore.putInt(
                    getActivity(), "PREF_CUSTOM_REPORT",
                    customReportTimesClicked + 1
            );
            startActivity(new Intent(getActivity(), CustomReportActivity.class));
        } else {
            Logger2.logDebug(
                    "ReportBottomSheetDialog.handleCustomReportMenuClicked " +
                            "opening the dashboard page");
            openDashboard();
        }
    }

    private void bindReportEmail() {
        reportEmail.setText(
                getString(
                        R.string.report_sent_to_email,
                        UserManager.getCurrentEmail()
                )
        );

        bindMonthlyReportLabels();
    }

    /**
     * A negative monthsAgo moves back. From month index 1 (February), -2 rolls over to index 11
     * (December) of the previous year, because Calendar adjusts the year as well.
     */
    private void openMonthsAgoReport(int monthsAgo, String trigger) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthsAgo);

        openMonthReport(calendar, trigger);
    }

    private void openMonthReport(Calendar calendar, String trigger) {

        String monthText =
                calendar.getDisplayName(Calendar.MONTH,
                        Calendar.LONG,
                        Locale.getDefault());

        // Calendar.MONTH is zero-based, so January is passed on as 0.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        UserUtilities.emailMonthlyReportWithoutSummary(getActivity(), this, monthText, month, year, trigger);
    }

    /**
     * Sends a whole-year report; only the year of the shifted date is used.
     */
    private void openYearReport(int yearsAgo, String trigger) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, yearsAgo);
        int year = calendar.get(Calendar.YEAR);
        UserUtilities.emailSingleMonthReport(getActivity(), this, year, trigger);
    }

    /**
     * Labels a row for a month offset from today, using the plain month-report string.
     */
    private void bindMonthlyReportLabel(TextView textView, int monthsAgo, int
            userStartingMonth, int userStartingYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthsAgo);

        applyMonthLabel(textView, calendar, userStartingMonth, userStartingYear, R.string.action_send_month_report);
    }

    private void applyMonthLabel(TextView textView, Calendar calendar, int userStartingMonth,
                                 int userStartingYear, int labelStringResId) {
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Hides the row when the month falls before the account's creation month. With an account
        // created in month index 4 of year Y, month index 2 of Y is hidden, while month index 2 of
        // Y+1 and month index 4 of Y are shown.
        if (year < userStartingYear || (year == userStartingYear && month < userStartingMonth)) {
            textView.setVisibility(View.GONE);
        } else {

            String monthText =
                    calendar.getDisplayName(Calendar.MONTH,
                            Calendar.LONG,
                            Locale.getDefault());

            String yearText = String.valueOf(year);
            String text = getString(labelStringResId, monthText, yearText);

            textView.setText(text);
        }
    }


    /**
     * The account creation date sets the earliest month and year that may be offered.
     */
    private void bindMonthlyReportLabels() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(UserManager.getUserCreatedAt());
        int userStartingMonth = calendar.get(Calendar.MONTH);
        int userStartingYear = calendar.get(Calendar.YEAR);

        // With more than three months of offset there are four rows: displayedMonth, then the
        // current month and the two months before it. Otherwise there are three rows for the
        // current month and the two before it, and row 4 is hidden. Each click handler below
        // mirrors this mapping.
        if(monthsFromCurrentMonth > 3) {
            monthlyReport4.setVisibility(View.VISIBLE);
            applyMonthLabel(monthlyReport1, displayedMonth, userStartingMonth,
                    userStartingYear, R.string.action_send_previous_month_report);
            bindMonthlyReportLabel(monthlyReport2, 0, userStartingMonth, userStartingYear);
            bindMonthlyReportLabel(monthlyReport3, -1, userStartingMonth, userStartingYear);
            bindMonthlyReportLabel(monthlyReport4, -2, userStartingMonth, userStartingYear);
        } else {
            monthlyReport4.setVisibility(View.GONE);
            bindMonthlyReportLabel(monthlyReport1, 0, userStartingMonth, userStartingYear);
            bindMonthlyReportLabel(monthlyReport2, -1, userStartingMonth, userStartingYear);
            bindMonthlyReportLabel(monthlyReport3, -2, userStartingMonth, userStartingYear);
        } 
        bindYearlyReportLabel(yearlyReport1, 0, userStartingYear);
        bindYearlyReportLabel(yearlyReport2, -1, userStartingYear);
    }


    /**
     * The current year gets the year-to-date string and earlier years get the full-year string. A
     * year before the account's creation year hides the row.
     */
    private void bindYearlyReportLabel(TextView textView, int yearsAgo, int userStartingYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, yearsAgo);
        int year = calendar.get(Calendar.YEAR);

        if (year < userStartingYear) {
            textView.setVisibility(View.GONE);
        } else {
            String title;
            if (yearsAgo == 0) {
                title = getString(R.string.action_send_ytd_report, String.valueOf(year));
            } else {
                title = getString(R.string.action_send_year_report, String.valueOf(year));
            }

            textView.setText(title);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Logger2.logDebug("ReportBottomSheetDialog:onCreateView");

        View parentView = inflater.inflate(R.layout.fragment_report_bottom_sheet, container, false);
        ButterKnife.bind(this, parentView);

        // Both arguments are expected together. Without arguments, the labels keep their layout
        // defaults and a non-fatal message is logged.
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            monthsFromCurrentMonth = args.getInt("ARGS_MONTHS_FROM_CURRENT_MONTH");
            displayedMonth = (Calendar) args.getSerializable("ARGS_DISPLAYED_MONTH");

            bindReportEmail();
        } else {
            AppLog.logNonFatalMessage(
                    "ReportBottomSheetDialog.onCreateView : " +
                            "Failure to set up the BottomSheetDialog for reports " +
                            "due to unexpected arguments"
            );
        }

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissIfVisible();
    }

    /**
     * The progress dialog is dismissed only while the given activity is still alive and this sheet
     * is resumed; otherwise it stays referenced.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        dismissIfVisible();
        // Dismiss the progress dialog only while the activity is alive and this sheet is resumed.
        if (progressDialog != null && Utilities.isActivityAlive(activity) && isResumed()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows an indeterminate progress dialog, using string resources for its title and message,
     * and keeps it for onActivityStarted to dismiss.
     */
    @Override
    public void onUpdate(Context context, int title, int message) {
        progressDialog = ProgressDialog.show(
                context,
                getString(title),
                getString(message),
                true
        );
    }


    /**
     * The same condition as in bindMonthlyReportLabels keeps each click on the month its label
     * shows.
     */
    @OnClick(R.id.labelMonthlyReport1)
    public void onMonthlyReport1Clicked() {
        if(monthsFromCurrentMonth > 3) {
            openMonthReport(displayedMonth, "Menu");
        } else {
            openMonthsAgoReport(0, "Menu");
        }
    }

    @OnClick(R.id.labelMonthlyReport2)
    public void onMonthlyReport2Clicked() {
        if(monthsFromCurrentMonth > 3) {
            openMonthsAgoReport(0, "Menu");
        } else {
            openMonthsAgoReport(-1, "Menu");
        }
    }

    @OnClick(R.id.labelMonthlyReport3)
    public void onMonthlyReport3Clicked() {
        if(monthsFromCurrentMonth > 3) {
            openMonthsAgoReport(-1, "Menu");
        } else {
            openMonthsAgoReport(-2, "Menu");
        }
    }

    @OnClick(R.id.labelMonthlyReport4)
    public void onMonthlyReport4Clicked() {
        // Row 4 is visible only in the four-row layout, where it shows two months ago.
        openMonthsAgoReport(-2, "Menu");
    }

    @OnClick(R.id.labelYearlyReport1)
    public void onYearlyReport1Clicked() {
        openYearReport(0, "Menu");
    }

    @OnClick(R.id.labelYearlyReport2)
    public void onYearlyReport2Clicked() {
        openYearReport(-1, "Menu");
    }

    @OnClick(R.id.labelCustomReport)
    public void onCustomReportClicked() {
        handleCustomReportClicked();
    }
}
