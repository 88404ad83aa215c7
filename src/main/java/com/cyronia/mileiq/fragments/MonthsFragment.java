/*
 * Shows the user's monthly drive statistics as a scrolling list, grouped by year, where one row at
 * a time can be expanded to show a chart and action buttons. onAttach requires the host activity
 * to implement MonthsCallbacks, and onCreateView builds the toolbar, number formats, error view
 * and adapter and reads any requested month from the arguments. onViewCreated starts loadMonths,
 * which fetches MonthStats, passes them to MonthAdapter.setMonths, and then either selects the
 * requested month or scrolls to the top. The adapter turns the stats into rows and tracks the
 * single expanded row in expandedPosition, and its view holders animate their charts as they
 * expand. Taps go to the host through callbacks or to report dialogs and ReportSender, and most of
 * them check isResumed first.
 */
package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.DividerItemDecoration;
import com.cyronia.mileiq.components.ExpandableLinearLayout;
import com.cyronia.mileiq.components.MonthDriveChart;
import com.cyronia.mileiq.components.SecondaryBrandButton;
import com.cyronia.mileiq.components.ThermometerChart;
import com.cyronia.mileiq.components.YearChart;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.reports.ReportSender;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.managers.AccessibilityHelper;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.DriveListUpdater;
import com.cyronia.mileiq.service.managers.EventTracker;
import com.cyronia.mileiq.service.managers.Settings;
import com.cyronia.mileiq.service.managers.UserManager;
import com.cyronia.mileiq.service.util.AppLogger;
import com.cyronia.mileiq.service.util.DateHelper;
import com.cyronia.mileiq.service.util.ProgressListener;
import com.cyronia.mileiq.ui.BaseCallbacks;
import com.cyronia.mileiq.ui.ToolbarController;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthsFragment extends Fragment implements ProgressListener {
    /**
     * Null-object host: callbacks starts as this object and onDetach restores it, so calls made
     * while no activity is attached, such as a load that finishes after detach, do nothing instead
     * of reaching the departing activity.
     */
    private static MonthsCallbacks emptyCallbacks = new MonthsCallbacks() {

        @Override
        public void onFragmentResumed() {
            // no-op
        }

        @Override
        public void openDrives(int month, int year, String source) {
            // no-op
        }

        @Override
        public void openDrivesFiltered(int month, int year, String source, String filterName) {
            // no-op
        }

        @Override
        public void onLoggedOut() {
            // no-op
        }
    };

    /**
     * Static, so every instance shares it; each onCreateView replaces it with a helper built on
     * the current activity, and onBindViewHolder checks it for null before use.
     */
    private static AccessibilityHelper accessibilityHelper;

    /**
     * Filled by ButterKnife in onCreateView and announced for accessibility in onResume.
     */
    @BindString(R.string.title_activity_all_months)
    String monthsFragmentTitle;
    private NumberFormat integerFormat;
    private NumberFormat localeIntegerFormat;
    /**
     * Both currency formats use the user's currency locale; currencyFormat keeps the locale's
     * usual fraction digits for classified values, while roundedCurrencyFormat is set up in
     * onCreateView to show whole units only.
     */
    private NumberFormat currencyFormat;
    private NumberFormat roundedCurrencyFormat;
    /**
     * Kept so dismissProgress can close it; set back to null once dismissed, so a second dismiss
     * does nothing.
     */
    private ProgressDialog progressDialog;
    private RecyclerView monthsList;
    private String monthListSource; // Event property describing where the user came from
    private int pendingMonth = -1, pendingYear = -1;    // if populated, a month that should be highlighted and scrolled to after loading the list
    /**
     * Used only to hide the network-unavailable bar after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Either the network-outage view or the plain error background, chosen by setupErrorView;
     * loadMonths toggles its visibility, so it must be set before any load completes.
     */
    private View errorContainer;
    /**
     * True between onResume and onPause; button clicks, dialog confirmations and row taps check
     * it, so none of them open a dialog or another screen while the fragment is not in front.
     */
    private boolean isResumed;
    // Activity which contains this -- must always implement the interface, but may choose to ignore certain callbacks.
    private MonthsCallbacks callbacks = emptyCallbacks;
    private MonthAdapter adapter;
    /**
     * Taken from Utilities.getScreenScale in onAttach and passed to each year-summary holder,
     * which raises values below 1.0 to 1.0.
     */
    private float screenScale;
    /**
     * The platform's short animation time; each expandable holder keeps it as staggerDelay and
     * starts its chart animation after twice this value.
     */
    private int animationDuration;
    private boolean isNormalFontScale;  // whether the user has any OS Settings > Display > Font Size changes on their device (true if they do not)
    /**
     * Read once in onCreateView; drive counts, view types and the year chart all use it, so a plan
     * change shows only after the view is created again.
     */
    private boolean isPaidUser;
    private Unbinder unbinder;

    public MonthsFragment() {
    }

    /**
     * Shows an indeterminate dialog whose title and message come from string resources; the new
     * dialog replaces the reference held in progressDialog.
     */
    @Override
    public void showProgress(Context context, int titleId, int messageId) {
        progressDialog = ProgressDialog.show(context, context.getString(titleId), context.getString(messageId), true);
    }

    // Inactivate the "Please wait" spinner.
    @Override
    public void dismissProgress(Activity activity) {
        // Skips when no dialog is held or when Utilities reports the activity as not alive; in
        // that case the reference is kept.
        if (progressDialog != null && Utilities.isActivityAlive(activity)) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the screen before any data arrives: it binds ButterKnife fields, installs the
     * layout's toolbar as the action bar, prepares the number formats, picks the error view, and
     * attaches the adapter and layout manager. The arguments are read before trackScreenView, so
     * the event can report the requested month, while loading itself waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log("MonthsFragment.onCreateView");
        View fragmentView = inflater.inflate(R.layout.fragment_months, container, false);

        unbinder = ButterKnife.bind(MonthsFragment.this, fragmentView);
        accessibilityHelper = new AccessibilityHelper(getActivity());

        // Exact comparison with 1.0f: any other scale, larger or smaller, makes formatMonthName
        // use short month names.
        isNormalFontScale = getResources().getConfiguration().fontScale == 1.0f;

        Toolbar toolbar = fragmentView.findViewById(R.id.fragment_months_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        View monthSelectionContainer = toolbar.findViewById(R.id.toolbar_month_selection);
        TextView monthSelectionTextView = toolbar.findViewById(R.id.toolbar_month_display);
        ImageView imageView = toolbar.findViewById(R.id.toolbar_month_prompt);
        ToolbarController toolbarAnalytics = new ToolbarController((AppCompatActivity) getActivity(), monthSelectionContainer, monthSelectionTextView, imageView);
        toolbarAnalytics.setup(getString(R.string.title_activity_months), null, false);

        // The integer and currency formats follow the user's currency locale, while
        // localeIntegerFormat follows the device locale.
        integerFormat = NumberFormat.getIntegerInstance(UserManager.getInstance().getCurrencyLocale());
        localeIntegerFormat = NumberFormat.getIntegerInstance(Locale.getDefault());
        currencyFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().getCurrencyLocale());
        roundedCurrencyFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().getCurrencyLocale());
        // No fraction digits with HALF_UP rounding: 12.49 formats as 12 and 12.5 as 13, using the
        // currency locale's symbol and grouping.
        roundedCurrencyFormat.setMaximumFractionDigits(0);
        roundedCurrencyFormat.setRoundingMode(RoundingMode.HALF_UP);

        super.onCreate(savedInstanceState);

        monthsList = fragmentView.findViewById(R.id.months_list);

        setupErrorView(fragmentView);

        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        adapter = new MonthAdapter();

        monthsList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        monthsList.setLayoutManager(layoutManager);
        monthsList.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_divider, true));

        // The -1 defaults leave pendingMonth and pendingYear unset when the caller sends no month,
        // and loadMonths then scrolls to the top instead of selecting a row.
        Bundle args = getArguments();
        if (args != null) {
            pendingMonth = args.getInt("EXTRA_MONTH", -1);
            pendingYear = args.getInt("EXTRA_YEAR", -1);
            monthListSource = args.getString("Month List Source", null);
        }

        // Read after the adapter is created but before any data is bound, so every row binds with
        // this value.
        isPaidUser = UserManager.isPaidUser(getActivity());

        trackScreenView();

        return fragmentView;
    }

    /**
     * Loading starts here, once the view, adapter and errorContainer all exist; false marks it as
     * the first load rather than a Try Again press.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadMonths(false);
    }

    /**
     * Chooses the view that loadMonths shows on failure. With the network-outage setting on, the
     * outage view gets a Try Again button that reloads when DateHelper reports a network and
     * otherwise flashes the unavailable bar. With the setting off, the plain error background is
     * used, and nothing else is wired to it here.
     */
    private void setupErrorView(View v) {
        if (Settings.getInstance().isNetworkOutageEnabled(getActivity())) {
            errorContainer = v.findViewById(R.id.months_network_outage);
            BrandButton tryAgainButton = errorContainer.findViewById(R.id.network_outage_try_again_button);
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DateHelper.isNetworkAvailable(getActivity())) {
                        loadMonths(true);
                    } else {
                        showNetworkBar(true);
                    }
                }
            });
        } else {
            errorContainer = v.findViewById(R.id.months_error_bg);
        }
    }

    /**
     * Only a Try Again press shows the bar: it becomes visible, is announced for accessibility,
     * and the handler hides it after the duration from Settings. Both paths log an outage event,
     * tagged TryAgain or Load, so a failed first load only logs.
     */
    private void showNetworkBar(boolean isTryAgainClick) {
        if (isTryAgainClick) {
            final View bar = errorContainer.findViewById(R.id.network_unavailable_bar);
            bar.setVisibility(View.VISIBLE);
            if (getView() != null) {
                getView().announceForAccessibility(getString(R.string.network_unavailable_bar_text_message));
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE rather than GONE keeps the bar's space, so the layout does not
                    // shift when the bar hides.
                    bar.setVisibility(View.INVISIBLE);

                }
            }, Settings.getInstance().getNetworkBarDuration());

            AnalyticsManager.getInstance().logNetworkOutage("TryAgain");
        } else {
            AnalyticsManager.getInstance().logNetworkOutage("Load");
        }
    }

    /**
     * Download month data from the server.
     *
     * @param isTryAgain whether the load was started from the Try Again button
     */
    private void loadMonths(final boolean isTryAgain) {
        // The spinner is shown before the request starts; the continuation below dismisses it
        // first, whichever branch follows.
        showProgress(getActivity(), R.string.progress_title_wait, R.string.progress_loading);

        ApiClient.fetchMonthStats(getActivity(), false).a(new bolts.Continuation<ArrayList<MonthStats>, Void>() {
            @Override
            public Void then(bolts.Task<ArrayList<MonthStats>> task) {
                dismissProgress(getActivity());
                // When task.e() is true, the error view is shown and the list keeps its old rows.
                // With the outage setting on, showNetworkBar gives the feedback; otherwise
                // task.g() is passed to showError as the exception.
                if (task.e()) {
                    errorContainer.setVisibility(View.VISIBLE);
                    if (Settings.getInstance().isNetworkOutageEnabled(getActivity())) {
                        showNetworkBar(isTryAgain);
                    } else {
                        showError(task.g());
                    }
                } else {
                    // Hides the error view again, which matters when a Try Again load succeeds
                    // after a failure.
                    errorContainer.setVisibility(View.GONE);
                    // task.f() supplies the month list; setMonths also copes with null and empty
                    // lists.
                    ArrayList<MonthStats> months = task.f();
                    adapter.setMonths(months);

                    // if a specific month was requested, select that month, otherwise scroll list to top
                    if (pendingMonth >= 0 && pendingYear > 0) {
                        adapter.selectMonth(pendingMonth, pendingYear);
                        pendingMonth = -1;
                        pendingYear = -1;
                    } else {
                        scrollToTop();
                    }
                }
                return null;
            }
        }, bolts.Task.b_4);
    }

    /**
     * Sends the Month View Seen event. The month checked for full classification is the requested
     * one, or today's month when none was requested, and is100Classified is false when UserManager
     * has no stats for it. The previous-month lookup always starts from today's month, and the
     * oldest-month property is added only when such a month exists.
     */
    private void trackScreenView() {
        Calendar today = Calendar.getInstance();
        int trackMonth = pendingMonth, trackYear = pendingYear;
        if (!(trackMonth >= 0 && trackYear > 0)) {
            trackMonth = today.get(Calendar.MONTH);
            trackYear = today.get(Calendar.YEAR);
        }
        MonthStats stats = UserManager.getMonthStats(trackMonth, trackYear);
        boolean is100Classified = stats != null && stats.percentClassifiedValue() >= 1f;

        JSONObject properties = new JSONObject();
        try {
            MonthStats previousStats = UserManager.getInstance().getPreviousMonthStats(today.get(Calendar.MONTH), today.get(Calendar.YEAR));
            if (monthListSource != null) {
                properties.put("Month List Source", monthListSource);
            }

            // 0 when DateHelper treats the pending month and year as the current month, 1
            // otherwise; the pending values are passed exactly as they are.
            properties.put("Month Navigated To", DateHelper.isCurrentMonth(pendingMonth, pendingYear) ? 0 : 1);
            properties.put("Has Previous Monthly Drives", previousStats != null);
            properties.put("100% Classified", is100Classified);

            MonthStats oldestMonth = UserManager.getInstance().getOldestMonthWithDrives();
            if (oldestMonth != null) {
                properties.put("Oldest Month With Drives", oldestMonth.monthsSinceNow());
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        EventTracker.logEvent(getActivity(), "Month View Seen");
        AnalyticsManager.getInstance().track("Month View Seen", properties);
        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-AllMonths-View", (com.appboy.e.b.a_2) null);
    }

    @Override
    public void onPause() {
        // Cleared first, so any handler that checks isResumed treats the fragment as inactive from
        // here on.
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Tells the host that the fragment resumed, and only then sets isResumed, so row and
        // button handlers accept taps only after the callback has run.
        super.onResume();
        if (getView() != null) {
            getView().announceForAccessibility(monthsFragmentTitle);
        }
        callbacks.onFragmentResumed();
        isResumed = true;
    }

    /**
     * Throws IllegalStateException when the host context does not implement MonthsCallbacks,
     * because every navigation and logout path goes through callbacks. It also turns on the
     * options menu and caches the screen scale used by year rows.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof MonthsCallbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        setHasOptionsMenu(true);

        callbacks = (MonthsCallbacks) context;
        screenScale = Utilities.getScreenScale(context);
    }

    @Override
    public void onDestroyView() {
        // Stops any smooth scroll still running, for example one started by a row expansion,
        // before ButterKnife unbinds; the null checks cover a view that was never fully created.
        if (monthsList != null) {
            monthsList.stopScroll();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Closes any spinner and switches back to emptyCallbacks, so a late load result or click
        // no longer reaches the departing activity.
        AppLogger.log("MonthsFragment.onDetach");
        dismissProgress(getActivity());
        callbacks = emptyCallbacks;
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Does nothing while the activity is not alive. Otherwise it inflates the months menu and
        // titles the year action with the current calendar year, passing MenuItemCompat.a a string
        // built from that same year.
        if (!Utilities.isActivityAlive(getActivity())) {
            return;
        }
        inflater.inflate(R.menu.menu_main_months, menu);
        MenuItem yearItem = menu.findItem(R.id.action_year);
        if (yearItem != null) {
            Calendar todayCalendar = Calendar.getInstance();
            int year = todayCalendar.get(Calendar.YEAR);
            yearItem.setTitle(String.valueOf(year));
            MenuItemCompat.a(yearItem, getString(R.string.content_description_all_months_year, String.valueOf(year)));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The year action goes through scrollToCurrentYear; every other item falls back to the
            // default handling.
            case R.id.action_year:
                scrollToCurrentYear();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Smooth-scrolls to position 0, which after setMonths holds the newest year's summary row
     * whenever two or more months were loaded.
     */
    private void scrollToTop() {
        monthsList.smoothScrollToPosition(0);
    }

    private void scrollToPosition(int position) {
        monthsList.smoothScrollToPosition(position);
    }

    /**
     * A logged-out AuthenticationStatusException goes to the host's onLoggedOut, with no dialog.
     * Any other error hides the month list and shows a Sorry dialog; the status code appears in
     * the message only when debug logging is on and the error is an AuthenticationStatusException.
     */
    private void showError(Exception error) {
        boolean isLoggedOut = error instanceof AuthenticationStatusException && ((AuthenticationStatusException) error).isLoggedOut();
        if (isLoggedOut) {
            callbacks.onLoggedOut();
        } else {
            monthsList.setVisibility(View.GONE);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            String errorMessage;
            if (AppLogger.isDebugEnabled()) {
                if (error instanceof AuthenticationStatusException) {
                    errorMessage = getString(R.string.unexpected_error_code, ((AuthenticationStatusException) error).statusCode);
                } else {
                    errorMessage = getString(R.string.unexpected_error);
                }
            } else {
                errorMessage = getString(R.string.unexpected_error);
            }

            alertDialogBuilder
                    .setTitle(R.string.sorry_title)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Same as scrollToTop: with two or more months loaded, the first row is the newest year's
     * summary.
     */
    private void scrollToCurrentYear() {
        scrollToTop();
    }

    @Override
    public void onStart() {
        AppLogger.log("MonthsFragment.onStart");
        super.onStart();
    }

    // Shared text-creation for a month's progress label (percent classified, or potential value) on the top-level month summary list.
    private String formatProgressText(MonthStats stats, float percentClassified, boolean isSimple) {
        // isSimple, used for the expanded label, always gives a whole percent, truncated, so 0.456
        // becomes 45. The collapsed label shows the percent only from 0.8 upward. Below that it
        // shows the month's value rounded to whole currency units, so 0.5 classified with a value
        // of 40.6 shows 41. stats is read only in that last case.
        String progressText;
        if (isSimple) {
            progressText = getString(R.string.months_percent_classified, (int) (percentClassified * 100.0f));
        } else {
            if (percentClassified >= 0.8f) {
                progressText = getString(R.string.months_percent_classified, (int) (percentClassified * 100.0f));
            } else {
                progressText = getString(R.string.months_value_complete, roundedCurrencyFormat.format(stats.value()));
            }
        }
        return progressText;
    }

    // Set the font (bolded or regular) on a month's text on the summary month list.
    private static void applyTypeface(TextView monthTextView, boolean isExpanded) {
        // Picks the semibold font file for an expanded row and the regular file otherwise, loading
        // it through TypefaceUtils on every call.
        Typeface typeface = TypefaceUtils.load(null, isExpanded ? "fonts/OpenSans-SemiBold.ttf" : "fonts/OpenSans-Regular.ttf");
        monthTextView.setTypeface(typeface);
    }

    /*
     * Asks the activity to open a month's list of drives.
     */
    private void openMonthDrivesFrom(MonthItem monthItem, String eventSource) {
        // Opens the unfiltered drive list for the month; eventSource tells the host which kind of
        // row the tap came from: Complete, Partial or Empty.
        callbacks.openDrives(monthItem.month, monthItem.year, eventSource);
    }

    private void openMonthDrives(int month, int year) {
        // Used by the classify buttons and by long press. The source is fixed to Month List, and
        // the filter name is monthListSource, which stays null when the arguments had none.
        callbacks.openDrivesFiltered(month, year, "Month List", monthListSource);
    }

    /*
     * This is called when the user presses the Report button on a month summary in the main month list.
     *
     * It presents a confirmation dialog, which offers the user a chance to confirm or cancel the report generation.
     */
    private void showMonthReportDialog(final int month, final int year) {
        // The confirmation message names the month and the user's email. OK and Cancel each log a
        // Report Request Prompt event labelled with the month name plus the year. OK sends the
        // report only if the fragment is still resumed when it is tapped.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        final String monthDate = formatMonthName(month, year);
        String userName = UserManager.getUserEmail();
        String message = getString(R.string.months_send_report_confirm_message, monthDate, userName);
        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-ReportButton-MonthView", (com.appboy.e.b.a_2) null);
        alertDialogBuilder
                .setTitle(R.string.months_send_report_confirm_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "Report Request Prompt",
                                AnalyticsManager.getInstance().buildAppboyProperties("Report Content", monthDate + " " + year, "Button Pressed", "OK"));
                        if (isResumed) {
                            sendMonthReport(month, year);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "Report Request Prompt",
                                AnalyticsManager.getInstance().buildAppboyProperties("Report Content", monthDate + " " + year, "Button Pressed", "Cancel"));
                    }
                })
                .show();
    }

    private void sendMonthReport(final int month, final int year) {
        String monthName = formatMonthName(month, year);
        // Passes the formatted month name, month, year and this fragment, which implements
        // ProgressListener, to ReportSender.
        ReportSender.sendMonthReport(getActivity(), this, monthName, month, year, "Month List");
    }

    /*
     * This is called when the user presses the Report button on a year summary in the main month list.
     *
     * It presents a confirmation dialog, which offers the user a chance to confirm or cancel the report generation.
     */
    private void showYearReportDialog(final int year) {
        // Same flow as the month dialog, but the message carries the year alone and the events are
        // labelled with the year followed by YTD.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        String userName = UserManager.getUserEmail();
        String message = getString(R.string.months_send_report_confirm_message, String.valueOf(year), userName);
        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-ReportButton-AnnualView", (com.appboy.e.b.a_2) null);
        alertDialogBuilder
                .setTitle(R.string.months_send_report_confirm_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "Report Request Prompt",
                                AnalyticsManager.getInstance().buildAppboyProperties("Report Content", year + " YTD", "Button Pressed", "OK"));
                        if (isResumed) {
                            sendYearReport(year);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "Report Request Prompt",
                                AnalyticsManager.getInstance().buildAppboyProperties("Report Content", year + " YTD", "Button Pressed", "Cancel"));
                    }
                })
                .show();
    }

    private void sendYearReport(final int year) {
        ReportSender.sendYearReport(getActivity(), this, year, "Month List");
    }

    /**
     * Builds the month label from a calendar set to day 15 of that month. The name is long at the
     * default font scale and short otherwise, and the year is added through month_and_year only
     * when it differs from the current year. A month of last year therefore reads as its name
     * combined with that year, while a month of this year is the name alone.
     */
    private String formatMonthName(int month, int year) {
        Calendar todayCalendar = Calendar.getInstance();
        int today_year = todayCalendar.get(Calendar.YEAR);
        Calendar monthCalendar = DateHelper.getCalendar(month, year, 15);
        String dateString = monthCalendar.getDisplayName(Calendar.MONTH, isNormalFontScale ? Calendar.LONG : Calendar.SHORT, Locale.getDefault());
        if (today_year != year) {
            dateString = getString(R.string.month_and_year, dateString, year);
        }
        return dateString;
    }

    private String formatCalendarMonth(Calendar monthCalendar) {
        // Reads month and year back out of the calendar; the month keeps Calendar.MONTH numbering,
        // so formatMonthName receives the same value it would get from DateHelper.
        return formatMonthName(monthCalendar.get(Calendar.MONTH), monthCalendar.get(Calendar.YEAR));
    }

    // Show either the all-drives button or the dashboard link, depending on settings.
    private static void showClassifyAction(BrandButton allDrivesButton, TextView linkText) {
        // The button wins when its setting is on. Only otherwise is the dashboard link considered,
        // and when neither setting is on, both views keep the visibility their layout gives them.
        if (Settings.getInstance().isAllDrivesButtonEnabled(allDrivesButton.getContext())) {
            showButton(allDrivesButton);
        } else {
            showYtdLink(linkText);
        }
    }

    private static void showYtdLink(TextView linkText) {
        if (Settings.getInstance().isDashboardLinkEnabled(linkText.getContext())) {
            linkText.setVisibility(View.VISIBLE);
            Utilities.setLinkText(linkText, linkText.getContext().getString(R.string.dashboard_link), "mileiqweb://", "ViewAllMonths");
        }
    }

    private static void showButton(BrandButton button) {
        button.setVisibility(View.VISIBLE);
    }

    // Announce the expanded or collapsed state when accessibility is on.
    private static void announceExpansion(View view, boolean expanded) {
        // Builds a new AccessibilityHelper from the view's context on every call, separate from
        // the fragment's static helper, and announces expanded or collapsed only when that helper
        // reports accessibility as enabled.
        if (new AccessibilityHelper(view.getContext()).isEnabled()) {
            Context context = view.getContext();
            int messageId = expanded ? R.string.content_description_expanded : R.string.content_description_collapsed;
            view.announceForAccessibility(context.getString(messageId));
        }
    }

    /**
     * The ordinals serve as RecyclerView view types, and getItemViewType, onCreateViewHolder and
     * onBindViewHolder all compare against them, so each value must map to the same layout and
     * holder in all three.
     */
    private enum MonthViewType {
        StandardMonthIncomplete,
        StandardMonthComplete,
        StandardMonthNoDrives,
        StandardMonthNoDrivesCurrent,
        SampleMonth,
        YtdStats,
        YtdHeader // not returned by getItemViewType
    }

    // Adapter to hold data for the main list of month summaries
    private class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MonthItemListener {
        /**
         * Rows in display order: with two or more months, each year's YtdItem followed by that
         * year's MonthItems, newest first; otherwise a single MonthItem, a SampleMonthItem, or
         * both.
         */
        private ArrayList<ListItem> items = new ArrayList<>();
        /**
         * -1 when no row is expanded. Bind, click and highlight code compare each holder's stored
         * position with it, so it must be an index into items.
         */
        private int expandedPosition; // position (in the summary list, which includes non-month rows) of the currently expanded row

        /**
         * Sorts in place by monthDate, oldest first; this order is used for the list that goes to
         * the year chart.
         */
        private void sortAscending(List<MonthStats> months) {
            Collections.sort(months, new Comparator<MonthStats>() {
                @Override
                public int compare(MonthStats lhs, MonthStats rhs) {
                    return lhs.monthDate.compareTo(rhs.monthDate);
                }
            });
        }

        /**
         * Negates the comparison to give newest-first order, which is used for the month rows
         * under each year summary.
         */
        private void sortDescending(List<MonthStats> months) {
            Collections.sort(months, new Comparator<MonthStats>() {
                @Override
                public int compare(MonthStats lhs, MonthStats rhs) {
                    return -lhs.monthDate.compareTo(rhs.monthDate);
                }
            });
        }

        /* Main list source data is populated here
         */
        private void setMonths(List<MonthStats> months) {
            // Rebuilds items from scratch and clears the expanded row. A null list is logged and
            // leaves the list empty. An empty list shows only the sample month. A single month
            // shows that month, followed by the sample month when it is the current month. Two or
            // more months are grouped by year, newest year first, and the first month row added
            // becomes the expanded row; in every other case nothing is expanded.
            items.clear();
            boolean isExpandedPositionSet = false;
            if (months == null) {
                timber.log.Timber.b("setMonthList null!");

                expandedPosition = -1;
                notifyDataSetChanged();

            } else {
                expandedPosition = -1;

                if (months.size() == 0) {
                    items.add(new SampleMonthItem());
                } else if (months.size() == 1) {
                    MonthStats monthStats = months.get(0);
                    items.add(new MonthItem(monthStats.getMonth(), monthStats.getYear(), monthStats));
                    if (DateHelper.isCurrentMonth(monthStats.getMonth(), monthStats.getYear())) {
                        items.add(new SampleMonthItem());
                    }
                } else {
                    // Example: three months of a newer year and two of an older year give these
                    // rows: newer summary, its three months newest first, older summary, its two
                    // months. expandedPosition becomes 1.
                    HashMap<Integer, ArrayList<MonthStats>> monthsByYear = new HashMap<>();
                    for (MonthStats monthStats : months) {
                        int year = monthStats.getYear();
                        ArrayList<MonthStats> yearList = monthsByYear.get(year);
                        if (yearList == null) {
                            yearList = new ArrayList<>();
                            monthsByYear.put(year, yearList);
                        }
                        yearList.add(monthStats);
                    }
                    Set<Integer> yearsSet = monthsByYear.keySet();
                    Integer[] years = new Integer[yearsSet.size()];
                    yearsSet.toArray(years);
                    // Sorted ascending, then walked from the end, so the newest year comes first.
                    Arrays.sort(years);

                    // Computed once over all the months and shared by every year's summary item.
                    int firstUserMonthIndex = MonthStats.getFirstUserMonthIndex(months);
                    for (int i = years.length - 1; i >= 0; i--) {
                        Integer year = years[i];
                        ArrayList<MonthStats> yearMonths = monthsByYear.get(year);
                        // ArrayList.clone makes a shallow copy: both lists hold the same
                        // MonthStats objects, but sorting one leaves the other's order alone, so
                        // the chart gets oldest-first order while the rows are added newest first.
                        ArrayList<MonthStats> yearMonthsHighToLow = (ArrayList<MonthStats>) yearMonths.clone();

                        sortAscending(yearMonths);
                        sortDescending(yearMonthsHighToLow);
                        items.add(new YtdItem(year, yearMonths, firstUserMonthIndex));

                        for (MonthStats monthStats : yearMonthsHighToLow) {
                            items.add(new MonthItem(monthStats.getMonth(), year, monthStats));
                            if (!isExpandedPositionSet) {
                                expandedPosition = items.size() - 1;
                                isExpandedPositionSet = true;
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Linear search for the MonthItem with exactly this month and year; the first match wins.
         * It only sets expandedPosition and scrolls, so whichever row is at expandedPosition when
         * rows are next bound is drawn expanded. With no match, expandedPosition stays as
         * setMonths left it.
         */
        private void selectMonth(int month, int year) {
            for (int i = 0; i < items.size(); i++) {
                ListItem listItem = items.get(i);
                if (listItem instanceof MonthItem) {
                    MonthItem monthItem = (MonthItem) listItem;
                    if (month == monthItem.month && year == monthItem.year) {
                        // Highlighted here is the month that we scroll down to and expand, showing a full detail expanded display.
                        expandedPosition = i;
                        scrollToPosition(i);
                        break;
                    }
                }
            }
        }

        /**
         * The current month is never Complete: with no displayed drives it gets the
         * NoDrivesCurrent layout, and otherwise Incomplete, even at 100 percent. Other months get
         * the NoDrives layout unless enabledMonth is true. Enabled months are Complete only when
         * they have displayed drives and a percentClassifiedValue of at least 1.0, and Incomplete
         * otherwise. Any other kind of item throws.
         */
        @Override
        public int getItemViewType(int position) {
            ListItem item = items.get(position);
            if (item instanceof MonthItem) {
                MonthItem monthItem = (MonthItem) item;
                MonthStats stats = monthItem.stats;

                int driveDisplayCount = stats.totalDisplayDrives(isPaidUser);

                if (DateHelper.isCurrentMonth(stats.getMonth(), stats.getYear())) {
                    if (driveDisplayCount == 0) {
                        return MonthViewType.StandardMonthNoDrivesCurrent.ordinal();
                    } else {
                        return MonthViewType.StandardMonthIncomplete.ordinal();
                    }
                } else {
                    if (stats.enabledMonth(isPaidUser) || DateHelper.isCurrentMonth(stats.getMonth(), stats.getYear())) {
                        if (driveDisplayCount > 0) {
                            if (stats.percentClassifiedValue() >= 1.0f) {
                                return MonthViewType.StandardMonthComplete.ordinal();
                            } else {
                                return MonthViewType.StandardMonthIncomplete.ordinal();
                            }
                        } else {
                            return MonthViewType.StandardMonthIncomplete.ordinal();
                        }
                    } else {
                        return MonthViewType.StandardMonthNoDrives.ordinal();
                    }
                }
            } else if (item instanceof YtdItem) {
                return MonthViewType.YtdStats.ordinal();
            } else if (item instanceof SampleMonthItem) {
                return MonthViewType.SampleMonth.ordinal();
            } else {
                throw new IllegalStateException("Unknown view type " + position);
            }
        }

        /**
         * Inflates the layout for the view type. Only the four expandable holders (incomplete,
         * complete, current month without drives, and year summary) register themselves as click
         * and long-click listeners, so no-drives, sample and year header rows ignore taps. An
         * unknown type is logged and null is returned.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == MonthViewType.StandardMonthIncomplete.ordinal()) {
                View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_incomplete, parent, false);
                holder = new IncompleteViewHolder(fragmentView, animationDuration);
                holder.itemView.setOnClickListener((IncompleteViewHolder) holder);
                holder.itemView.setOnLongClickListener((IncompleteViewHolder) holder);
            } else if (viewType == MonthViewType.StandardMonthComplete.ordinal()) {
                View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_complete, parent, false);
                holder = new CompleteViewHolder(fragmentView, animationDuration);
                holder.itemView.setOnClickListener((CompleteViewHolder) holder);
                holder.itemView.setOnLongClickListener((CompleteViewHolder) holder);
            } else if (viewType == MonthViewType.StandardMonthNoDrivesCurrent.ordinal()) {
                View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_no_drives_current, parent, false);
                holder = new NoDrivesCurrentViewHolder(fragmentView, animationDuration);
                holder.itemView.setOnClickListener((NoDrivesCurrentViewHolder) holder);
                holder.itemView.setOnLongClickListener((NoDrivesCurrentViewHolder) holder);
            } else if (viewType == MonthViewType.StandardMonthNoDrives.ordinal()) {
                View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_no_drives, parent, false);
                holder = new NoDrivesViewHolder(fragmentView);
            } else if (viewType == MonthViewType.SampleMonth.ordinal()) {
                View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_sample_report, parent, false);
                holder = new SampleMonthViewHolder(fragmentView);
            } else if (viewType == MonthViewType.YtdStats.ordinal()) {
                View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_ytd, parent, false);
                // The year holder also receives the rounded currency format, screen scale and plan
                // flag once, to set up its chart; later changes to them do not reach holders
                // already created.
                holder = new YtdViewHolder(fragmentView, animationDuration, roundedCurrencyFormat, screenScale, isPaidUser);
                holder.itemView.setOnClickListener((YtdViewHolder) holder);
                holder.itemView.setOnLongClickListener((YtdViewHolder) holder);
            } else if (viewType == MonthViewType.YtdHeader.ordinal()) {
                View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_ytd_simple, parent, false);
                holder = new YtdHeaderViewHolder(fragmentView);
            } else {
                timber.log.Timber.b("Unknown view type=%s", viewType);
            }

            return holder;
        }

        /* Setup of main-list month-summary view happens here.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Returns without binding when the fragment is not added, since the code below reads
            // resources and strings through the fragment.
            if (!isAdded()) {
                return;
            }
            final ListItem item = items.get(position);
            // Each bound row takes its expansion state from expandedPosition; setExpanded does
            // nothing when a recycled holder already has that state.
            boolean isExpanded = position == expandedPosition;
            Resources resources = MonthsFragment.this.getContext().getResources();

            // YTD total panel on main month list.
            if (holder instanceof YtdViewHolder) {
                // Reached first because YtdViewHolder extends MonthViewHolder; if the branches
                // were swapped, the month branch would cast a YtdItem to MonthItem.
                final YtdItem ytdItem = (YtdItem) item;
                final YtdViewHolder ytdHolder = (YtdViewHolder) holder;
                final String year = Integer.toString(ytdItem.year);
                final ArrayList<MonthStats> months = ytdItem.months;
                // Year totals are summed over that year's months by MonthStats helpers: drives
                // counted for the user's plan, miles, total value and classified value.
                int drives = MonthStats.totalDrivesCount(months, isPaidUser);
                float miles = MonthStats.totalMiles(months);
                float totalValue = MonthStats.totalValueForMonths(months);
                float classifiedValue = MonthStats.totalClassifiedValueForMonths(months);

                ytdHolder.setListener(this);
                ytdHolder.setPosition(position);
                ytdHolder.monthName.setText(year);
                // The large figure is the classified value, while the percent line below shows the
                // total value, rounded, through months_value_complete.
                ytdHolder.valueText.setText(currencyFormat.format(classifiedValue));
                final String reportButtonText = getString(R.string.months_ytd_report_button, year);
                ytdHolder.sendReportButton.setText(reportButtonText);
                // The chart is drawn full when this row is expanded and empty otherwise, before
                // setExpanded runs.
                ytdHolder.yearChart.setMonths(ytdItem.year, ytdItem.months, ytdItem.firstUserMonthIndex);
                if (isExpanded) {
                    ytdHolder.yearChart.setAnimationPercent(1.0f);
                } else {
                    ytdHolder.yearChart.setAnimationPercent(0.0f);
                }
                ytdHolder.sendReportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isResumed) {
                            showYearReportDialog(ytdItem.year);
                        }
                    }
                });
                String milesFormat;
                // Miles are converted to kilometres with the factor 1.60934 and truncated, so 100
                // miles become 160 km; the same truncated number picks the plural form and fills
                // it.
                if (UserManager.usesKilometers()) {
                    milesFormat = getResources().getQuantityString(
                            R.plurals.n_c_kilometers,
                            (int) (miles * 1.60934f),
                            (int) (miles * 1.60934f));
                } else {
                    milesFormat = getResources().getQuantityString(
                            R.plurals.n_c_miles,
                            (int) miles,
                            (int) miles);

                }
                String driveFormat = getResources().getQuantityString(
                        R.plurals.n_c_drives,
                        drives,
                        drives);

                //Hide the icon if not displaying a lock
                ytdHolder.milesDrivesText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // months_miles_drives is HTML with a slot for a color hex value; year rows always
                // use gray600 and never show the lock icon that is cleared just above.
                ytdHolder.milesDrivesText.setText(Utilities.fromHtml(getString(R.string.months_miles_drives,
                        driveFormat,
                        milesFormat,
                        Utilities.getColorHex(getActivity(), R.color.gray600))));

                String valueText = roundedCurrencyFormat.format(totalValue);
                String percentText = getString(R.string.months_value_complete, valueText);
                ytdHolder.percentText.setText(percentText);

                // The long content description is built only when the helper reports accessibility
                // as enabled.
                if (accessibilityHelper != null && accessibilityHelper.isEnabled()) {
                    ytdHolder.background.setContentDescription(resources.getQuantityString(R.plurals.content_description_year_incomplete,
                            drives,
                            year,
                            drives,
                            milesFormat,
                            ytdHolder.valueText.getText(),
                            valueText));
                }

                // Applied without animation during binding, so a changed state takes effect at
                // once.
                ytdHolder.setExpanded(isExpanded, false, null);
            } else if (holder instanceof MonthViewHolder) { // EVERYTHING BELOW HERE IS A CALENDAR-MONTH-SUMMARY ROW OF MAIN MONTH LIST
                final MonthItem monthItem = (MonthItem) item;
                final MonthViewHolder monthHolder = (MonthViewHolder) holder;
                final MonthStats stats = monthItem.stats;
                // Counted with the plan flag through totalDisplayDrives, the same count
                // getItemViewType used to choose the layout.
                int drives = stats.totalDisplayDrives(isPaidUser);
                float miles = stats.miles();
                float percentClassified = stats.percentClassifiedValue();

                monthHolder.setListener(this);
                monthHolder.setPosition(position);

                final Calendar calendar = stats.getCalendar();
                String monthYear = formatCalendarMonth(calendar);
                String reportButtonText = getString(R.string.months_report_button, monthYear);
                monthHolder.monthName.setText(monthYear);
                MonthsFragment.applyTypeface(monthHolder.monthName, isExpanded);
                // Stays empty when there are no drives; the content descriptions below still
                // receive it.
                String milesFormat = "";

                // A month with no displayed drives reads no drives yet when it is the current
                // month and no drives otherwise, and it shows no icon.
                if (drives == 0) {
                    int actual = DateHelper.isCurrentMonth(stats.getMonth(), stats.getYear()) ? R.string.months_no_drives_yet : R.string.months_no_drives;
                    monthHolder.milesDrivesText.setText(actual);
                    //Hide the icon if not displaying a lock
                    monthHolder.milesDrivesText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    if (UserManager.usesKilometers()) {
                        milesFormat = getResources().getQuantityString(
                                R.plurals.n_c_kilometers,
                                (int) (miles * 1.60934f),
                                (int) (miles * 1.60934f));
                    } else {
                        milesFormat = getResources().getQuantityString(
                                R.plurals.n_c_miles,
                                (int) miles,
                                (int) miles);
                    }

                    String driveFormat = getResources().getQuantityString(
                            R.plurals.n_c_drives,
                            drives,
                            drives);
                    int color;
                    int icon;
                    // At or above the warning count, as decided by MonthStats, the text turns red,
                    // and past the free-drive count it also gets a lock icon; otherwise it stays
                    // gray with no icon.
                    if (stats.exceedsWarningDrivesForMonth(isPaidUser)) {
                        color = R.color.miq_red;
                        if (stats.exceedsFreeDrivesForMonth(isPaidUser)) {
                            icon = R.drawable.ic_lock_locked_12p;
                        } else {
                            icon = 0;
                        }
                    } else {
                        color = R.color.gray600;
                        icon = 0;
                    }
                    //Display an icon if there is one to be displayed
                    monthHolder.milesDrivesText.setCompoundDrawablesWithIntrinsicBounds(icon == 0 ? null : ContextCompat.getDrawable(getActivity(), icon), null, null, null);
                    monthHolder.milesDrivesText.setText(Utilities.fromHtml(getString(R.string.months_miles_drives,
                            driveFormat,
                            milesFormat,
                            Utilities.getColorHex(getActivity(), color))));
                }

                // Both labels are stored on the holder so that setExpanded can swap them without a
                // rebind: the expanded label always shows the percent, and the collapsed one shows
                // the percent or the value, as formatProgressText decides.
                monthHolder.expandedLabel = formatProgressText(stats, percentClassified, true);
                monthHolder.collapsedLabel = formatProgressText(stats, percentClassified, false);

                monthHolder.percentText.setText(isExpanded ? monthHolder.expandedLabel : monthHolder.collapsedLabel);

                monthHolder.valueText.setText(currencyFormat.format(stats.classifiedValue()));

                // getItemViewType is computed again here to choose the cast; it gives the same
                // type the holder was created for, so each cast matches.
                if (getItemViewType(position) == MonthViewType.StandardMonthComplete.ordinal()) {
                    CompleteViewHolder completeHolder = (CompleteViewHolder) monthHolder;

                    // Reads view instead of classify when the month has no displayed drives.
                    String classifyButtonText = (monthItem.stats.totalDisplayDrives(isPaidUser) == 0)
                            ? getString(R.string.months_view_button, monthYear) : getString(R.string.months_classify_button, monthYear);

                    // Click listeners are set again on every bind, so a recycled holder always
                    // acts on the month it currently shows.
                    completeHolder.sendReportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isResumed) {
                                showMonthReportDialog(monthItem.month, monthItem.stats.getYear());
                            }
                        }
                    });
                    completeHolder.sendReportButton.setText(reportButtonText);
                    completeHolder.allDrivesButton.setText(R.string.view_all_drives);
                    completeHolder.allDrivesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMonthDrivesFrom(monthItem, "Complete");
                        }
                    });
                    completeHolder.classifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isResumed) {
                                openMonthDrives(monthItem.month, monthItem.year);
                            }
                        }
                    });
                    completeHolder.classifyButton.setText(classifyButtonText);
                    // The counts are stored before setExpanded, because an expansion without
                    // animation calls animateDonut at once, and animateDonut computes its angles
                    // from them.
                    completeHolder.personalDriveCount = stats.personalDrives;
                    completeHolder.businessDriveCount = stats.businessDrives;
                    completeHolder.businessDrivesText.setText(getResources().getQuantityString(R.plurals.months_business_drives_legend,
                            stats.businessDrives,
                            stats.businessDrives));
                    completeHolder.personalDrivesText.setText(getResources().getQuantityString(R.plurals.months_personal_drives_legend,
                            stats.personalDrives,
                            stats.personalDrives));

                    completeHolder.setExpanded(isExpanded, false, null);

                    completeHolder.background.setContentDescription(resources.getQuantityString(R.plurals.content_description_month_complete,
                            drives,
                            monthYear,
                            drives,
                            milesFormat,
                            monthHolder.valueText.getText()));
                    completeHolder.donutChart.setContentDescription(getString(R.string.content_description_month_complete_donut,
                            monthYear,
                            completeHolder.businessDrivesText.getText(),
                            completeHolder.personalDrivesText.getText()));
                } else if (getItemViewType(position) == MonthViewType.StandardMonthIncomplete.ordinal()) {
                    IncompleteViewHolder incompleteHolder = (IncompleteViewHolder) monthHolder;
                    String classifyButtonText = (stats.totalDisplayDrives(isPaidUser) == 0)
                            ? getString(R.string.months_view_button, monthYear) : getString(R.string.months_classify_button, monthYear);
                    incompleteHolder.classifiedValueText.setText(currencyFormat.format(stats.classifiedValue()));
                    incompleteHolder.potentialValueText.setText(currencyFormat.format(stats.value()));
                    // Stores the percent before setExpanded reads it; on a collapsed row the
                    // thermometer is set to zero, so the next expansion animates from empty.
                    incompleteHolder.setPercent(percentClassified, !isExpanded);
                    incompleteHolder.classifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isResumed) {
                                openMonthDrives(monthItem.month, monthItem.year);
                            }
                        }
                    });
                    incompleteHolder.classifyButton.setText(classifyButtonText);
                    incompleteHolder.allDrivesButton.setText(R.string.view_all_drives);
                    incompleteHolder.allDrivesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMonthDrivesFrom(monthItem, "Partial");
                        }
                    });
                    incompleteHolder.sendReportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isResumed) {
                                showMonthReportDialog(monthItem.month, monthItem.stats.getYear());
                            }
                        }
                    });
                    incompleteHolder.sendReportButton.setText(reportButtonText);
                    incompleteHolder.setExpanded(isExpanded, false, null);

                    // The plan notice appears only past the free-drive count. It is worded for the
                    // current month, or names the past month; DriveListUpdater.getFreeElviLin
                    // fills its first format argument.
                    if (stats.exceedsFreeDrivesForMonth(isPaidUser)) {
                        incompleteHolder.currentPlanText.setVisibility(View.VISIBLE);
                        String message;
                        if (DateHelper.isCurrentMonth(stats.getMonth(), stats.getYear())) {
                            message = String.format(getString(R.string.months_current_plan), DriveListUpdater.getFreeElviLin());
                        } else {
                            message = String.format(getString(R.string.months_previous_free_plan), DriveListUpdater.getFreeElviLin(), monthYear);
                        }
                        incompleteHolder.currentPlanText.setText(Utilities.fromHtml(message));
                    } else {
                        incompleteHolder.currentPlanText.setVisibility(View.GONE);
                    }

                    // The percent is truncated to a whole number, so 0.456 becomes 45.
                    incompleteHolder.background.setContentDescription(resources.getQuantityString(R.plurals.content_description_month_incomplete,
                            drives,
                            monthYear,
                            drives,
                            milesFormat,
                            incompleteHolder.classifiedValueText.getText(),
                            incompleteHolder.potentialValueText.getText(),
                            (int) (percentClassified * 100)));

                } else if (getItemViewType(position) == MonthViewType.StandardMonthNoDrivesCurrent.ordinal()) {
                    NoDrivesCurrentViewHolder noDrivesCurrentViewHolder = (NoDrivesCurrentViewHolder) monthHolder;
                    String classifyButtonText = (stats.totalDisplayDrives(isPaidUser) == 0)
                            ? getString(R.string.months_view_button, monthYear) : getString(R.string.months_classify_button, monthYear);

                    noDrivesCurrentViewHolder.classifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isResumed) {
                                openMonthDrives(monthItem.month, monthItem.year);
                            }
                        }
                    });
                    noDrivesCurrentViewHolder.classifyButton.setText(classifyButtonText);
                    noDrivesCurrentViewHolder.allDrivesButton.setText(R.string.view_all_drives);
                    noDrivesCurrentViewHolder.allDrivesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMonthDrivesFrom(monthItem, "Empty");
                        }
                    });
                    noDrivesCurrentViewHolder.setExpanded(isExpanded, false, null);

                    noDrivesCurrentViewHolder.background.setContentDescription(getString(R.string.content_description_month_no_drives,
                            monthYear));
                }

                // An expanded row plays its chart animation after the next layout pass; the
                // listener removes itself first, so it runs only once per bind.
                if (isExpanded) {
                    ViewTreeObserver observer = monthHolder.expandableContainer.getViewTreeObserver();
                    if (observer.isAlive()) {
                        final View container = monthHolder.expandableContainer;
                        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Utilities.removeOnGlobalLayoutListener(container, this);
                                monthHolder.animateExpansion();
                            }
                        });
                    }
                }
            } else if (holder instanceof NoDrivesViewHolder) {
                // These rows have no expansion and no click handling. The value shows zero, and
                // the progress text is built with 0 percent and isSimple false; because 0 is below
                // 0.8, it shows the month's rounded value.
                NoDrivesViewHolder noDrivesHolder = (NoDrivesViewHolder) holder;
                MonthItem monthItem = (MonthItem) item;
                MonthStats stats = monthItem.stats;
                Calendar calendar = stats.getCalendar();
                String monthYear = formatCalendarMonth(calendar);

                noDrivesHolder.monthName.setText(monthYear);
                noDrivesHolder.valueText.setText(currencyFormat.format(0));
                String percentClassified = formatProgressText(stats, 0.0f, false);
                noDrivesHolder.percentText.setText(percentClassified);
                int actual = DateHelper.isCurrentMonth(stats.getMonth(), stats.getYear()) ? R.string.months_no_drives_yet : R.string.months_no_drives;
                noDrivesHolder.milesDrivesText.setText(actual);
                noDrivesHolder.background.setContentDescription(getString(R.string.content_description_month_no_drives,
                        monthYear));

            } else if (holder instanceof YtdHeaderViewHolder) {
                YtdItem ytdItem = (YtdItem) item;
                YtdHeaderViewHolder ytdHeaderHolder = (YtdHeaderViewHolder) holder;
                String year = Integer.toString(ytdItem.year);
                ytdHeaderHolder.yearText.setText(year);
            } else if (holder instanceof SampleMonthViewHolder) {
                // nothing to bind for the sample month
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /*
         * Detect and handle user clicks on a row of the main month-summary list. This always expands or contracts (i.e., collapses) the month we clicked.
         * As a byproduct, if a month was previously expanded, it contracts the previously open expanded row.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // Ignores taps while the fragment is not resumed, or while the row's container is
            // still animating, so a second expand or collapse cannot start partway through the
            // first.
            if (!isResumed) {
                return;
            }
            if (holder instanceof MonthViewHolder) {
                final MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
                if (monthViewHolder.expandableContainer.isRunningAnimation()) {
                    return;
                }
                // Compares the position stored at bind time, not a position asked of RecyclerView.
                boolean isExpanded = expandedPosition == monthViewHolder.position;

                if (isExpanded) {
                    // Collapse the panel that has been expanded.
                    this.highlightItem(expandedPosition);
                    expandedPosition = -1;
                } else {
                    // Collapse any previously expanded row before expanding this one.
                    boolean closePrevious = expandedPosition >= 0 && expandedPosition != monthViewHolder.position;

                    if (closePrevious) {
                        this.highlightItem(expandedPosition);
                    }

                    // Year rows log only an annual summary event. Month rows log Month
                    // Visualization Seen with a bucket: 100% Classified at 1.0 or more, 0 Drives
                    // Classified at 0 or less, and Some Drives Classified otherwise.
                    if (holder instanceof YtdViewHolder) {
                        final YtdViewHolder ytdViewHolder = (YtdViewHolder) holder;
                        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-AllMonths-ViewAnnualSummary", (com.appboy.e.b.a_2) null);
                    } else {
                        MonthItem recyclerItem = ((MonthItem) items.get(monthViewHolder.position));
                        MonthStats monthStats = recyclerItem.stats;

                        if (!isExpanded) {
                            String completeness;
                            if (monthStats.percentClassifiedValue() >= 1.0f) {
                                completeness = "100% Classified";
                            } else if (monthStats.percentClassifiedValue() <= 0f) {
                                completeness = "0 Drives Classified";
                            } else {
                                completeness = "Some Drives Classified";
                            }

                            try {
                                JSONObject properties = AnalyticsManager.buildProperties("Source", "Month List");
                                properties.put("Visualization", completeness);
                                AnalyticsManager.getInstance().track("Month Visualization Seen", properties);
                            } catch (JSONException je) {
                                timber.log.Timber.e(je, "JSONException");
                            }
                        }
                    }

                    // The end runnable keeps the row in view while the container grows, and the
                    // direct scroll below starts the movement at once.
                    monthViewHolder.setExpanded(!isExpanded, true, new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(monthViewHolder.position);
                        }
                    });

                    scrollToPosition(monthViewHolder.position);

                    if (!isExpanded) {
                        expandedPosition = monthViewHolder.position;
                    } else {
                        expandedPosition = -1;
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder holder) {
            // Year rows are checked first and ignored, because the item at a year row's position
            // is a YtdItem and the cast below would fail. Every other expandable row opens its
            // month's drives through openMonthDrives.
            if (holder instanceof YtdViewHolder) {
                // do nothing
            } else if (holder instanceof MonthViewHolder) {
                MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
                MonthItem item = (MonthItem) items.get(monthViewHolder.position);
                openMonthDrives(item.month, item.year);
            }
        }

        /**
         * Collapses, with animation, the holder laid out at selectedPosition, but only when that
         * holder's stored position still equals expandedPosition. When no holder is laid out at
         * that position, nothing happens.
         */
        private void highlightItem(int selectedPosition) {
            RecyclerView.ViewHolder holder = monthsList.findViewHolderForAdapterPosition(selectedPosition);
            boolean closePrevious = holder instanceof MonthViewHolder;

            if (closePrevious) {
                MonthViewHolder controlledViewHolder = (MonthViewHolder) holder;

                if (expandedPosition == controlledViewHolder.position) {
                    controlledViewHolder.setExpanded(false, true, null);
                }
            }
        }
    } // end class Adapter

    /*
     * MonthItems hold data used for display in a MonthViewHolder, which handles month summary rendering on the main list.
     */
    private static class MonthItem extends ListItem {
        /**
         * Copied from the stats when setMonths builds the item; selectMonth, long press and the
         * classify buttons read these copies.
         */
        int month;
        int year;
        MonthStats stats;

        public MonthItem(int month, int year, MonthStats stats) {
            this.month = month;
            this.year = year;
            this.stats = stats;
        }
    }

    /**
     * Empty base type; getItemViewType tells rows apart with instanceof checks on its subclasses.
     */
    private static class ListItem {
    }

    private static class SampleMonthItem extends ListItem {
    }

    /**
     * Implemented by MonthAdapter; each expandable holder receives it at bind time and forwards
     * its taps through it.
     */
    private interface MonthItemListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder);

        void onItemLongClick(RecyclerView.ViewHolder holder);
    }

    /* Year summary row data, holding the months of one year
     */
    private static class YtdItem extends ListItem {
        int year;
        /**
         * The same list setMonths sorted oldest first; the year chart and the year totals both
         * read it.
         */
        ArrayList<MonthStats> months;
        int firstUserMonthIndex;

        YtdItem(int year, ArrayList<MonthStats> months, int firstUserMonthIndex) {
            this.year = year;
            this.months = months;
            this.firstUserMonthIndex = firstUserMonthIndex;
        }
    }

    /**
     * Plain holder for months that are not enabled: it looks up its text views once and has no
     * listeners or expansion.
     */
    private static class NoDrivesViewHolder extends RecyclerView.ViewHolder {
        private TextView monthName;
        private TextView valueText;
        private TextView percentText;
        private TextView milesDrivesText;
        private View background;

        public NoDrivesViewHolder(View item) {
            super(item);
            monthName = item.findViewById(R.id.months_month_name);
            valueText = item.findViewById(R.id.months_value);
            percentText = item.findViewById(R.id.months_percent_classified);
            milesDrivesText = item.findViewById(R.id.months_miles_drives);
            background = item.findViewById(R.id.months_bg);
        }
    }

    private static class SampleMonthViewHolder extends RecyclerView.ViewHolder {
        public SampleMonthViewHolder(View item) {
            super(item);
        }
    }

    private static class YtdHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView yearText;
        private TextView bulkClassifyText;

        public YtdHeaderViewHolder(View item) {
            super(item);
            yearText = item.findViewById(R.id.months_year);
            bulkClassifyText = item.findViewById(R.id.bulk_classify_text_view);
            // Shows the dashboard link when its setting is on; this is decided once, when the
            // holder is created.
            MonthsFragment.showYtdLink(bulkClassifyText);
        }
    }

    /*
     * View holder for a year-to-date summary row in the month summary list, showing a year chart.
     */
    private static class YtdViewHolder extends MonthViewHolder {
        private YearChart yearChart;
        private SecondaryBrandButton sendReportButton;
        private TextView bulkClassifyText;

        /**
         * Raises screenScale to at least 1.0 before the chart is set up, so 0.75 is passed as 1.0;
         * the chart is set up once per holder with the format and the plan flag.
         */
        public YtdViewHolder(View item, long staggerDelay, NumberFormat formatter, float screenScale, boolean isPaidUser) {
            super(item, staggerDelay);
            if (screenScale < 1.0f) {
                screenScale = 1.0f;
            }
            yearChart = item.findViewById(R.id.months_year_chart);
            sendReportButton = item.findViewById(R.id.months_send_report);
            bulkClassifyText = item.findViewById(R.id.bulk_classify_text_view);
            MonthsFragment.showYtdLink(bulkClassifyText);
            yearChart.initialize(formatter, isPaidUser, screenScale);
        }

        /**
         * Does nothing when the state is unchanged. With animation, the update listener starts the
         * chart once expansion reaches exactly 1 and runs endRunnable on every update. Without
         * animation the listener is cleared, and an expanding chart restarts from zero straight
         * away. Before an animated expansion the chart is set to zero, so it grows only after the
         * container has opened.
         */
        @Override
        public void setExpanded(boolean expanded, boolean isAnimationExpected, final Runnable endRunnable) {
            if (this.expanded == expanded) {
                return;
            }

            this.expanded = expanded;

            if (isAnimationExpected) {
                final YtdViewHolder yearViewHolder = this;
                expandableContainer.setOnExpansionUpdateListener(new ExpandableLinearLayout.OnExpansionUpdateListener() {
                    @Override
                    public void onExpansionUpdate(float expansion) {
                        if (expansion == 1f) {
                            yearViewHolder.animateExpansion();
                        }
                        if (endRunnable != null) {
                            endRunnable.run();
                        }
                    }
                });
            } else {
                expandableContainer.setOnExpansionUpdateListener(null);
            }
            expandableContainer.setExpanded(expanded, isAnimationExpected);
            if (isAnimationExpected) {
                if (expanded) {
                    yearChart.setAnimationPercent(0f);
                }
            } else {
                if (expanded) {
                    yearChart.setAnimationPercent(0f);
                    yearChart.animateOpen(2 * staggerDelay);
                }
            }
        }

        /**
         * Announces the new state, then opens the chart after twice the stagger delay, or empties
         * it when collapsed.
         */
        @Override
        public void animateExpansion() {
            MonthsFragment.announceExpansion(itemView, expanded);

            if (expanded) {
                yearChart.animateOpen(2 * staggerDelay);
            } else {
                yearChart.setAnimationPercent(0f);
            }
        }
    }

    /* This handles calendar months whose drives are all classified, showing a donut chart of business and personal drives.
     */
    public static class CompleteViewHolder extends MonthViewHolder {
        private ViewGroup donutContainer;
        private MonthDriveChart donutChart;
        private TextView businessDrivesText;
        private TextView personalDrivesText;
        private SecondaryBrandButton sendReportButton;
        private BrandButton classifyButton;
        private BrandButton allDrivesButton;
        private ImageView completedBadge;
        private ImageView businessIcon;
        private ImageView personalIcon;
        private TextView bulkClassifyText;
        /**
         * Business and personal drive counts set at bind time; animateDonut turns them into target
         * angles.
         */
        int businessDriveCount;
        int personalDriveCount;

        public CompleteViewHolder(View item, long staggerDelay) {
            super(item, staggerDelay);
            donutContainer = item.findViewById(R.id.months_donut_container);
            donutChart = item.findViewById(R.id.months_donut_chart);
            businessDrivesText = item.findViewById(R.id.months_donut_business_drives);
            personalDrivesText = item.findViewById(R.id.months_donut_personal_drives);
            sendReportButton = item.findViewById(R.id.months_send_report);
            classifyButton = item.findViewById(R.id.months_classify);
            allDrivesButton = item.findViewById(R.id.months_all_drives);
            completedBadge = item.findViewById(R.id.months_completed_badge);
            businessIcon = item.findViewById(R.id.ic_classify_business_white);
            personalIcon = item.findViewById(R.id.ic_classify_personal_white);
            bulkClassifyText = item.findViewById(R.id.bulk_classify_text_view);
            // Chooses between the all-drives button and the dashboard link once, when the holder
            // is created.
            MonthsFragment.showClassifyAction(allDrivesButton, bulkClassifyText);
        }

        /**
         * Follows the same pattern as the year holder, but the donut is hidden before expanding.
         * Without animation the icons are hidden and the donut animates at once. Both paths then
         * update the month font and swap in the matching percent label.
         */
        @Override
        public void setExpanded(boolean expanded, boolean isAnimationExpected, final Runnable endRunnable) {
            if (this.expanded == expanded) {
                return;
            }

            this.expanded = expanded;

            if (isAnimationExpected) {
                final CompleteViewHolder monthViewHolder = this;
                expandableContainer.setOnExpansionUpdateListener(new ExpandableLinearLayout.OnExpansionUpdateListener() {
                    @Override
                    public void onExpansionUpdate(float expansion) {
                        if (expansion == 1f) {
                            monthViewHolder.animateExpansion();
                        }
                        if (endRunnable != null) {
                            endRunnable.run();
                        }
                    }
                });
            } else {
                expandableContainer.setOnExpansionUpdateListener(null);
            }
            expandableContainer.setExpanded(expanded, isAnimationExpected);
            if (isAnimationExpected) {
                if (expanded) {
                    donutChart.hideChart(businessIcon, personalIcon);
                }
            } else {
                if (expanded) {
                    donutChart.hideChart(businessIcon, personalIcon);
                    setIconVisibility(View.INVISIBLE);
                    animateDonut();
                }
            }
            MonthsFragment.applyTypeface(monthName, expanded);
            percentText.setText(expanded ? expandedLabel : collapsedLabel);
        }

        @Override
        public void animateExpansion() {
            MonthsFragment.announceExpansion(itemView, expanded);

            if (expanded) {
                animateDonut();
            } else {
                donutChart.hideChart(businessIcon, personalIcon);
            }
        }

        private void setIconVisibility(int visibility) {
            businessIcon.setVisibility(visibility);
            personalIcon.setVisibility(visibility);
        }

        /**
         * The target angles come from the MonthDriveChart helpers applied to the stored counts,
         * and the icon views are passed along with them.
         */
        private void animateDonut() {
            donutChart.animateOpen(2 * staggerDelay, businessIcon, personalIcon,
                    MonthDriveChart.getTargetBusinessAngle(businessDriveCount, personalDriveCount),
                    MonthDriveChart.getTargetPersonalAngle(businessDriveCount, personalDriveCount));
        }
    }

    /*
     * This handles calendar months in the main month summary list whose drives are not all classified,
     * writing text into controls of a month row.
     */
    public static class IncompleteViewHolder extends MonthViewHolder {
        private ViewGroup thermometerContainer;
        private ThermometerChart thermometer;
        private TextView classifiedValueText;
        private TextView potentialValueText;
        private TextView currentPlanText;
        private BrandButton classifyButton;
        private SecondaryBrandButton sendReportButton;
        private TextView bulkClassifyText;
        private BrandButton allDrivesButton;
        private float classifiedPercent;

        /**
         * Stores the target percent that later expansion uses. On first-time setup, which
         * onBindViewHolder passes for a collapsed row, the bar is set to zero; it is redrawn
         * either way.
         */
        private void setPercent(float percent, boolean isFirstTimeSetup) {
            classifiedPercent = percent;
            if (isFirstTimeSetup) {
                thermometer.setPercent(0);
            }
            thermometer.invalidate();
        }

        public IncompleteViewHolder(View item, long staggerDelay) {
            super(item, staggerDelay);
            thermometerContainer = item.findViewById(R.id.months_thermometer_container);
            thermometer = item.findViewById(R.id.months_percent_bar);
            classifiedValueText = item.findViewById(R.id.months_classified_value);
            potentialValueText = item.findViewById(R.id.months_potential_value);
            currentPlanText = item.findViewById(R.id.months_current_plan);
            classifyButton = item.findViewById(R.id.months_classify);
            sendReportButton = item.findViewById(R.id.months_send_report);
            bulkClassifyText = item.findViewById(R.id.bulk_classify_text_view);
            allDrivesButton = item.findViewById(R.id.months_all_drives);
            MonthsFragment.showClassifyAction(allDrivesButton, bulkClassifyText);
        }

        /**
         * Like the other holders, except that without animation an expanding bar jumps straight to
         * classifiedPercent. With animation it starts at zero, and animateExpansion fills it once
         * the container reaches full expansion.
         */
        @Override
        public void setExpanded(boolean expanded, boolean isAnimationExpected, final Runnable endRunnable) {
            if (this.expanded == expanded) {
                return;
            }

            this.expanded = expanded;

            if (isAnimationExpected) {
                final IncompleteViewHolder monthViewHolder = this;
                expandableContainer.setOnExpansionUpdateListener(new ExpandableLinearLayout.OnExpansionUpdateListener() {
                    @Override
                    public void onExpansionUpdate(float expansion) {
                        if (expansion == 1f) {
                            monthViewHolder.animateExpansion();
                        }
                        if (endRunnable != null) {
                            endRunnable.run();
                        }
                    }
                });
            } else {
                expandableContainer.setOnExpansionUpdateListener(null);
            }
            expandableContainer.setExpanded(expanded, isAnimationExpected);
            MonthsFragment.applyTypeface(monthName, expanded);
            percentText.setText(expanded ? expandedLabel : collapsedLabel);
            if (isAnimationExpected) {
                if (expanded) {
                    thermometer.setPercent(0f);
                }
            } else {
                if (expanded) {
                    thermometer.setPercent(classifiedPercent);
                }
            }
        }

        /**
         * Animates the bar up to classifiedPercent after twice the stagger delay, or sets it to
         * zero on collapse.
         */
        @Override
        public void animateExpansion() {
            MonthsFragment.announceExpansion(itemView, expanded);

            if (expanded) {
                thermometer.animateOpen(2 * staggerDelay, classifiedPercent);
            } else {
                thermometer.setPercent(0f);
            }
        }
    }

    /*
     * This handles the month summary view for the current calendar month when it has no drives yet.
     */
    public static class NoDrivesCurrentViewHolder extends MonthViewHolder {
        private BrandButton classifyButton;
        private BrandButton allDrivesButton;

        public NoDrivesCurrentViewHolder(View item, long staggerDelay) {
            super(item, staggerDelay);
            classifyButton = item.findViewById(R.id.months_classify);
            allDrivesButton = item.findViewById(R.id.months_all_drives);
            // Only shows the all-drives button when its setting is on; unlike showClassifyAction,
            // it never falls back to the dashboard link.
            if (Settings.getInstance().isAllDrivesButtonEnabled(allDrivesButton.getContext())) {
                MonthsFragment.showButton(allDrivesButton);
            }
        }

        /**
         * There is no chart here, so no update listener is needed and the announcement is made at
         * once. endRunnable is never run, so tapping this row scrolls only once.
         */
        @Override
        public void setExpanded(boolean expanded, boolean isAnimationExpected, final Runnable endRunnable) {
            if (this.expanded == expanded) {
                return;
            }

            this.expanded = expanded;
            expandableContainer.setExpanded(expanded, isAnimationExpected);
            applyTypeface(monthName, expanded);
            percentText.setText(expanded ? expandedLabel : collapsedLabel);
            announceExpansion(itemView, expanded);
        }

        /**
         * Empty: the call made after layout by onBindViewHolder has nothing to animate for this
         * row.
         */
        @Override
        public void animateExpansion() {
        }
    }

    /*
     * Base view holder for the expandable rows of the main list (calendar months and year summaries).
     * The subclasses differ in how the expanded part of the row looks.
     */
    private static abstract class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        MonthItemListener listener;
        /**
         * The last applied expansion state; setExpanded returns early when asked for the same
         * state again.
         */
        boolean expanded;
        /**
         * Adapter position recorded by setPosition at each bind; the adapter's click, long-press
         * and highlight code compare it with expandedPosition.
         */
        int position;
        TextView monthName;
        TextView valueText;
        TextView milesDrivesText;
        String expandedLabel;
        TextView percentText;
        String collapsedLabel;
        ExpandableLinearLayout expandableContainer;
        View background;
        /**
         * The fragment's short animation time; charts start after twice this delay.
         */
        long staggerDelay;

        /**
         * Implementations apply the state, with or without animation, and may run endRunnable
         * while the container expands.
         */
        public abstract void setExpanded(boolean expanded, boolean isAnimationExpected, Runnable endRunnable);

        public abstract void animateExpansion();

        /**
         * Looks up the views that every expandable row layout shares, so each of those layouts
         * must contain these ids; months_bg gets the shared accessibility delegate.
         */
        public MonthViewHolder(View item, long staggerDelay) {
            super(item);
            this.staggerDelay = staggerDelay;
            background = item.findViewById(R.id.months_bg);
            monthName = item.findViewById(R.id.months_month_name);
            valueText = item.findViewById(R.id.months_value);
            milesDrivesText = item.findViewById(R.id.months_miles_drives);
            percentText = item.findViewById(R.id.months_percent_classified);
            expandableContainer = item.findViewById(R.id.months_expandable_container);
            background.setAccessibilityDelegate(AccessibilityHelper.accessibilityDelegate);
        }

        /**
         * Forwards to the listener set at bind time; before the first bind, the tap is ignored.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(this);
            }
        }

        /**
         * Consumes the long press only when a listener handled it; an unbound holder lets the
         * event fall through.
         */
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(this);
                return true;
            } else {
                return false;
            }
        }

        public void setListener(MonthItemListener listener) {
            this.listener = listener;
        }

        void setPosition(int position) {
            this.position = position;
        }
    } // end MonthViewHolder

    // Interface for an activity that contains this fragment. An activity may choose to ignore certain callbacks.
    public interface MonthsCallbacks extends BaseCallbacks {
        /**
         * openDrives lists a month's drives without a filter; openDrivesFiltered adds a filter
         * name, which this fragment fills with monthListSource.
         */
        void openDrives(int month, int year, String source);

        void openDrivesFiltered(int month, int year, String source, String filterName);

        /**
         * Called when the user has become logged out
         */
        void onLoggedOut();
    }
} // end class MonthsFragment
