/*
 * Shows the user's driving statistics as a list of year summary cells, each followed by that
 * year's month cells, and lets the user expand a cell, open a month's drives or request monthly
 * and annual reports. loadMonths fetches the month stats behind a progress dialog and hands them
 * to MonthsAdapter. The adapter flattens them into cell objects and picks a layout for each cell
 * from CellType. A single expanded position, shared by binding and toggling, means at most one
 * cell shows its detail. Report requests take either a team dialog path or a plain confirmation
 * path, and both end in UserUtilities calls.
 */
package com.cyronia.mileiq.monthslist

import alldrives.AllDrivesFragment
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.remote.RestApi
import bolts.Continuation
import bolts.Task
import butterknife.BindString
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.appbar.AppBarLayout
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.BrandButton
import com.cyronia.mileiq.components.DividerItemDecoration
import com.cyronia.mileiq.components.ExpandableLinearLayout
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.api.types.MonthStats
import app.analytics2.AccessibilityHelper
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.DriveLimits
import com.cyronia.mileiq.service.managers.UserManager
import app.ui.binding.TitleButtonsBinding
import analytics.AvoEvents
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import app.report.LaunchDarklyManager
import app.report.UserUtilities
import navigation.NavigationBarUpdateCallback
import navigation.ToolbarTitleHelper
import org.json.JSONException
import org.json.JSONObject
import app.util.ActivityListener
import androidx.core.view.isVisible
import com.cyronia.mileiq.service.facility.DebugLog
import com.cyronia.mileiq.service.util.DateHelper
import viewholders.SampleMonthViewHolder

/**
 * The view is built in onCreateView and the first load starts in onViewCreated. As an
 * ActivityListener, the fragment shows its progress dialog in onUpdate and dismisses it in
 * onActivityStarted. `this` is also handed to every UserUtilities report call.
 */
class MonthsFragment :
    Hilt_MonthsFragment(),
    ActivityListener {

    /**
     * Read only through the lazy teamsV2Enabled flag.
     */
    @Inject
    internal lateinit var ldManager: LaunchDarklyManager

    private var recyclerView: RecyclerView? = null
    private var errorView: View? = null
    /**
     * Created once per view in onCreateView; loadMonths and the click paths dereference it with
     * !!, so they must not run before onCreateView.
     */
    private var adapter: MonthsAdapter? = null
    /**
     * Platform short animation duration in milliseconds, passed to every expandable view holder at
     * creation.
     */
    private var shortAnimTime: Int = 0
    private var integerFormat: NumberFormat? = null
    private var defaultIntegerFormat: NumberFormat? = null
    /**
     * Keeps the currency locale's usual fraction digits; used for classified amounts and the
     * thermometer labels.
     */
    private var currencyFormat: NumberFormat? = null
    /**
     * Rounds to whole currency units with HALF_UP, so a value of 12.50 prints as 13 units and
     * 12.49 as 12.
     */
    private var wholeCurrencyFormat: NumberFormat? = null

    @BindString(R.string.months_title)
    lateinit var monthsFragmentTitle: String
    /**
     * Non-null only between onUpdate and the next onActivityStarted, which dismisses it and clears
     * the reference.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * A month requested through the fragment arguments, with -1 meaning none. loadMonths consumes
     * it once and then resets it, together with selectedYear.
     */
    private var selectedMonth: Int = -1
    private var selectedYear: Int = -1

    /**
     * True while the fragment is resumed; report actions from dialogs and cells only run then.
     */
    private var isResumed: Boolean = false
    /**
     * Holds the attached activity between onAttach and onDetach, and the no-op instance otherwise,
     * so late calls never reach a detached activity.
     */
    private var callbacks: Callbacks = NO_OP_CALLBACKS
    /**
     * Optional analytics property taken from the arguments and attached to the "Month View Seen"
     * event.
     */
    private var monthListSource: String? = null

    /** Display scale handed to the year view holders. */
    private var displayScale: Float = 0f
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private var unbinder: Unbinder? = null
    /**
     * Paid-user flag read once per view. It feeds the drive counts, the month-enabled and limit
     * checks, and the YearViewHolder constructor, so it must be set before the first bind.
     */
    private var reportsEnabled: Boolean = false
    private var appBarLayout: AppBarLayout? = null
    /**
     * True only when the system font scale is exactly 1.0. Any other scale switches month names to
     * their short form in formatMonthTitle.
     */
    private var normalFontScale: Boolean = false
    /**
     * Built with the no-argument constructor during field initialisation, so it posts to the
     * looper of the thread that constructs the fragment. setRetryVisible uses it to hide the
     * connection message later.
     */
    private val handler = Handler()

    /**
     * Activity view model used for navigation.
     */
    private val driveListViewModel: DriveListActivityViewModel by activityViewModels()

    /**
     * Feature flag to determine if teams v2 is enabled
     */
    private val teamsV2Enabled: Boolean by lazy {
        // Evaluated once, on first access, and then cached for the lifetime of this fragment
        // instance; a later flag change is not seen.
        ldManager.getClient().boolVariation("miq.reports.teams2-enabled.android", true)
    }

    /**
     * Loads the month stats and fills the list, or shows the error view when loading fails.
     */
    private fun loadMonths(retry: Boolean) {
        // Captured up front so the continuation can dismiss the dialog on the same activity that
        // opened it.
        val hostActivity = requireActivity()
        // Shows an indeterminate progress dialog; the continuation below always dismisses it
        // first.
        onUpdate(hostActivity, R.string.loading_title, R.string.loading_message)

        // The continuation touches views and the adapter, so it runs on Task.UI_THREAD_EXECUTOR.
        // It returns null because its result type is Void?.
        RestApi.fetchMonthStats(activity, false, true).continueWith(Continuation<ArrayList<MonthStats>, Void?> { task ->
            onActivityStarted(hostActivity)
            // The progress dialog is dismissed before this check, so it closes even when the
            // fragment has been removed while the request was running.
            if (!isAdded) {
                return@Continuation null
            }

            if (task.isFaulted) {
                errorView!!.visibility = View.VISIBLE
                // The same setting chose the errorView layout in setupEmptyView. With outage
                // screens on, the retry flag only shows the connection message and logs the
                // outcome; otherwise an error dialog is shown.
                if (SettingsManager.getInstance().shouldShowOutageScreens(activity)) {
                    setRetryVisible(retry)
                } else {
                    showLoadError(task.error)
                }
            } else {
                errorView!!.visibility = View.GONE
                // Rebuilds every cell and resets the expanded position before any pending
                // selection is applied.
                adapter!!.setMonthList(task.result)
                // Year must be positive and month non-negative, matching the -1 defaults read from
                // the arguments.
                if (selectedMonth >= 0 && selectedYear > 0) {
                    adapter!!.selectMonth(selectedMonth, selectedYear)
                    // Cleared so that later reloads, after a retry or a team report e-mail, scroll
                    // to the top instead of re-selecting this month.
                    selectedMonth = -1
                    selectedYear = -1
                } else {
                    scrollToTop()
                }
            }
            null
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * Shows the confirmation dialog for an annual report.
     */
    private fun showYearReportDialog(year: Int) {
        // Classic annual confirmation; the message names the year and the user's e-mail address.
        val builder = AlertDialog.Builder(activity)
        val message = getString(
            R.string.report_dialog_message,
            year.toString(),
            UserManager.getUserEmail()
        )

        // Logged when the dialog opens, before the user answers either button.
        AnalyticsManager.getInstance().logAppboyEvent(
            context,
            "ClientUI-ReportButton-AnnualView",
            null
        )

        builder.setTitle(R.string.report_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ ->
                AnalyticsManager.getInstance().logAppboyEvent(
                    context,
                    "Report Request Prompt",
                    AnalyticsManager.getInstance().buildAppboyProperties(
                        "Report Content",
                        "$year YTD",
                        "Button Pressed",
                        "OK"
                    )
                )
                // A dialog can still be answered after the fragment is paused; the report is only
                // sent while the fragment is resumed.
                if (isResumed) {
                    sendYearReport(year)
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                AnalyticsManager.getInstance().logAppboyEvent(
                    context,
                    "Report Request Prompt",
                    AnalyticsManager.getInstance().buildAppboyProperties(
                        "Report Content",
                        "$year YTD",
                        "Button Pressed",
                        "Cancel"
                    )
                )
            }
            .show()
    }

    /**
     * Shows the annual report request dialog; a status of 0 means the request is unavailable.
     */
    private fun showYearReportRequestDialog(
        year: Int,
        months: List<Int>,
        status: Int,
        version: AvoEvents.ReportVersion) {

        // A local snapshot of the host activity; when it is null, the single when branch does not
        // match and no dialog appears.
        val activity = activity

        when {
            activity != null -> {
                val dialog = AlertDialog.Builder(activity)
                // Custom layout with a title, message, primary, cancel and confirm button; the
                // button visibility below depends on status.
                val binding = TitleButtonsBinding.inflate(requireActivity().layoutInflater)
                dialog.setView(binding.root)
                // Created before the listeners are set, so the click handlers can dismiss this
                // exact dialog instance.
                val alertDialog = dialog.create()

                // Dialog title
                binding.titleText.text = getString(R.string.report_request_dialog_title, year.toString())

                // Callers pass the number of not-reported business drives as status, so 0 means
                // nothing is left to report. Example: 10 business drives with 10 reported gives 0,
                // which hides the e-mail button and shows the message and cancel button.
                if (status == 0) {
                    // Handle unavailable response
                    binding.primaryButton.isVisible = false
                    binding.cancelButton.isVisible = true
                    binding.messageText.isVisible = true
                    binding.cancelButton.setOnClickListener {
                        onYearReportUnavailableClick(status, it)
                    }
                } else {
                    binding.primaryButton.isVisible = true
                    binding.cancelButton.isVisible = false
                    binding.messageText.isVisible = false
                    binding.primaryButton.setOnClickListener {
                        onYearEmailButtonClick(year, months, status, version, alertDialog, it)
                    }
                }

                // The confirm button is wired in both cases, so the annual report can still be
                // requested when status is 0.
                binding.confirmButton.setOnClickListener {
                    onYearReportButtonClick(year, status, version, alertDialog, it)
                }

                // Show the dialog
                alertDialog.show()
            }
        }
    }

    /**
     * Logs that the annual report request is unavailable.
     */
    private fun onYearReportUnavailableClick(status: Int, v: View) {
        AvoEvents.trackReportSubmissionFailed(
            AvoEvents.SubmissionError.REPORT_SUBMISSION_UNAVAILABLE,
            status,
            AvoEvents.DurationType.ANNUAL,
            12,
            AvoEvents.RecipientType.TEAM_ADMIN,
            AvoEvents.PageType.MONTHLY_SUMMARIES,
            AvoEvents.Platform.ANDROID
        )
    }

    /**
     * Requests the annual report e-mail and closes the dialog.
     */
    private fun onYearEmailButtonClick(
        year: Int,
        months: List<Int>,
        status: Int,
        version: AvoEvents.ReportVersion,
        dialog: AlertDialog,
        v: View) {
        // The send call only launches a coroutine, so the dialog closes at once, without waiting
        // for the result.
        sendEmailYearReportTeamsV2(year, months, status, version)
        dialog.dismiss()
    }

    /**
     * Requests the annual report and closes the dialog.
     */
    private fun onYearReportButtonClick(
        year: Int,
        status: Int,
        version: AvoEvents.ReportVersion,
        dialog: AlertDialog,
        v: View) {
        // emailAnnualReport is called only if the fragment still has an activity; the dialog is
        // dismissed either way.
        sendYearReportTeamsV2(year, status, version)
        dialog.dismiss()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Skips inflating the menu when the host activity is finishing or gone.
        if (!Utilities.isActivityAlive(activity)) {
            return
        }

        inflater.inflate(R.menu.menu_drive_list, menu)

        // findItem returns null when the menu has no such item, hence the let.
        val monthNow = menu.findItem(R.id.actionMonthNow)
        monthNow?.let { item ->
            val calendar = Calendar.getInstance()
            val thisYear = calendar.get(Calendar.YEAR)
            // The item shows the current year. Selecting it scrolls to position 0, where the
            // newest year sits because setMonthList sorts years in descending order.
            item.title = thisYear.toString()
            MenuItemCompat.setContentDescription(item, getString(R.string.cd_month_menu_item_year, thisYear.toString()))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Requests a monthly report, either through the teams report dialog or the classic confirmation dialog.
     */
    private fun requestMonthlyReport(
        month: Int,
        year: Int,
        hasReportedDrives: Boolean,
        status: Int
    ) {
        // Both the driver-to-organisation setting and the feature flag must be on for the team
        // dialog; otherwise the classic confirmation is used.
        if (SettingsManager.getInstance().canReportToOrgAsDriver() && teamsV2Enabled) {
            // INCREMENTAL when some business drives of the month were already reported, INITIAL
            // otherwise.
            val version = if (hasReportedDrives) AvoEvents.ReportVersion.INCREMENTAL else AvoEvents.ReportVersion.INITIAL
            showMonthReportRequestDialog(month, year, status, version)
            // `month` indexes AvoEvents.Month.values(), so it must be in that enum's index range.
            // The start event is logged right after the dialog is shown, whatever the user
            // chooses.
            AvoEvents.trackReportSubmissionStarted(
                AvoEvents.DurationType.MONTHLY,
                AvoEvents.PageType.MONTHLY_SUMMARIES,
                listOf(AvoEvents.Month.values()[month]),
                year,
                status,
                version,
                AvoEvents.Platform.ANDROID
            )
        } else {
            showMonthReportDialog(month, year)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged at every view creation to help trace the fragment lifecycle.
        DebugLog.logInfo("MonthsFragment.onCreateView")

        // Inflate the layout.
        val rootView = inflater.inflate(R.layout.fragment_similar_drives, container, false)

        // Binds the @BindString fields such as monthsFragmentTitle, which onResume announces, so
        // it must precede any use of them.
        unbinder = ButterKnife.bind(this, rootView)
        // Stored in the companion object, so every instance shares it and each onCreateView
        // replaces it.
        accessibilityHelper = AccessibilityHelper(activity)
        // Exact float compare: a scale of 1.15 or 0.85 makes the flag false, and month titles use
        // Calendar.SHORT.
        normalFontScale = resources.configuration.fontScale == 1f

        // Set up the toolbar
        appBarLayout = rootView.findViewById(R.id.appBarLayout)
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        val actionBar = toolbar.findViewById<View>(R.id.vgTitleButtons)
        val tvTitle = toolbar.findViewById<TextView>(R.id.tvTitleButtonsTitle)
        val ivArrow = toolbar.findViewById<ImageView>(R.id.ivTitleButtonsArrow)

        ToolbarTitleHelper(activity as AppCompatActivity, actionBar, tvTitle, ivArrow)
            .setTitle(getString(R.string.all_months_header), null, false)

        // Both integer formats and both currency formats are built here, so they are non-null
        // before the adapter can bind. Binding dereferences them with !!.
        integerFormat = NumberFormat.getIntegerInstance(UserManager.getInstance().getCurrencyLocale())
        defaultIntegerFormat = NumberFormat.getIntegerInstance(Locale.getDefault())

        currencyFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().getCurrencyLocale())
        // Starts as a normal currency format and is then limited to zero fraction digits with
        // HALF_UP rounding.
        wholeCurrencyFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().getCurrencyLocale())
        wholeCurrencyFormat?.maximumFractionDigits = 0
        wholeCurrencyFormat?.roundingMode = RoundingMode.HALF_UP

        super.onCreate(savedInstanceState)

        recyclerView = rootView.findViewById(R.id.recyclerView)
        // Chooses which view serves as errorView; loadMonths later shows or hides it.
        setupEmptyView(rootView)
        shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)

        // A fresh adapter per view, so cells and the expanded position reset whenever the view is
        // recreated.
        adapter = MonthsAdapter()
        recyclerView!!.adapter = adapter

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        recyclerView!!.layoutManager = linearLayoutManager
        // Draws the divider drawable between rows; the boolean argument is passed through to
        // DividerItemDecoration.
        recyclerView!!.addItemDecoration(DividerItemDecoration(activity, R.drawable.divider_recycler, true))

        val arguments = arguments
        if (arguments != null) {
            // Missing keys fall back to -1, which loadMonths and trackMonthViewSeen read as no
            // requested month.
            selectedMonth = arguments.getInt("EXTRA_MONTH", -1)
            selectedYear = arguments.getInt("EXTRA_YEAR", -1)
            monthListSource = arguments.getString("Month List Source", null)
        }
        // Read before loadMonths runs in onViewCreated, so the first bind already uses the right
        // flag.
        reportsEnabled = UserManager.isPaidUser(activity)

        // Runs after the arguments are read, so the event reflects the requested month and source.
        trackMonthViewSeen()
        return rootView
    }

    override fun onActivityStarted(activity: Activity) {
        // Dismisses only when a dialog exists and the activity is still alive. The reference is
        // cleared either way inside the branch, so repeated calls do nothing.
        if (progressDialog != null && Utilities.isActivityAlive(activity)) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    private fun sendMonthlyReport(month: Int, year: Int) {
        // Classic monthly path: sends the month title built by formatMonthTitle, plus the numeric
        // month and year, to UserUtilities.
        val monthDisplay = formatMonthTitle(month, year)
        val activity = activity
        if (activity != null) {
            UserUtilities.emailMonthlyReportWithoutSummary(
                activity,
                this,
                monthDisplay,
                month,
                year,
                MONTH_LIST_SOURCE_TITLE
            )
        }
    }

    /**
     * Team path for the report button; passes the unreported count and the version along for
     * analytics.
     */
    private fun sendMonthlyReportTeamsV2(
        month: Int,
        year: Int,
        status: Int,
        version: AvoEvents.ReportVersion) {
        val monthDisplay = formatMonthTitle(month, year)
        val activity = activity
        if (activity != null) {
            UserUtilities.emailMonthlyReport(
                activity,
                this,
                monthDisplay,
                month,
                year,
                MONTH_LIST_SOURCE_TITLE,
                status,
                AvoEvents.PageType.MONTHLY_SUMMARIES,
                version
            )
        }
    }

    /**
     * Requests the monthly report e-mail; reloads the months on success and shows the unavailable dialog on failure.
     */
    private fun sendEmailMonthlyReportTeamsV2(
        month: Int,
        year: Int,
        status: Int,
        version: AvoEvents.ReportVersion) {

        val monthDisplay = formatMonthTitle(month, year)

        // lifecycleScope cancels the coroutine when the fragment's lifecycle is destroyed, so
        // neither callback runs after that.
        lifecycleScope.launch {
            // Any exception thrown by the e-mail call is caught here and routed to onFailure,
            // which shows the unavailable dialog.
            runCatching {
                activity?.let { activity ->
                    UserUtilities.emailMonthlyReportToTeam(
                        activity,
                        this@MonthsFragment,
                        monthDisplay,
                        month,
                        year,
                        MONTH_LIST_SOURCE_TITLE,
                        status,
                        AvoEvents.PageType.MONTHLY_SUMMARIES,
                        version
                    )
                }
            }.onSuccess {
                // Reloads the month stats, which shows the progress dialog again and, with no
                // pending selection, scrolls to the top.
                loadMonths(false)
            }.onFailure {
                showUnavailableDialog()
            }
        }
    }

    private fun sendYearReportTeamsV2(year: Int, status: Int, version: AvoEvents.ReportVersion) {
        val activity = activity
        if (activity != null) {
            UserUtilities.emailAnnualReport(
                activity,
                this,
                year,
                MONTH_LIST_SOURCE_TITLE,
                status,
                version
            )
        }
    }

    /**
     * Requests the annual report e-mail; reloads the months on success and shows the unavailable dialog on failure.
     */
    private fun sendEmailYearReportTeamsV2(
        year: Int,
        months: List<Int>,
        status: Int,
        version: AvoEvents.ReportVersion) {
        // Same flow as the monthly e-mail: reload on success, unavailable dialog on failure.
        lifecycleScope.launch {
            runCatching {
                activity?.let { activity ->
                    UserUtilities.sendEmailYearReportToTeam(
                        activity,
                        this@MonthsFragment,
                        year,
                        months,
                        MONTH_LIST_SOURCE_TITLE,
                        status,
                        version
                    ).getOrThrow()
                }
            }.onSuccess {
                loadMonths(false)
            }.onFailure {
                showUnavailableDialog()
            }
        }
    }

    /**
     * Requests the annual report.
     */
    private fun sendYearReport(year: Int) {
        val activity = activity
        if (activity != null) {
            UserUtilities.emailSingleMonthReport(
                activity,
                this,
                year,
                MONTH_LIST_SOURCE_TITLE
            )
        }

    }

    /**
     * Tracks that the months view has been seen.
     */
    private fun trackMonthViewSeen() {
        // Falls back to the current calendar month when no month was requested through the
        // arguments.
        val calendar = Calendar.getInstance()
        var month = selectedMonth
        var year = selectedYear
        if (month < 0 || year <= 0) {
            month = calendar.get(Calendar.MONTH)
            year = calendar.get(Calendar.YEAR)
        }
        val stats = UserManager.getMonthStats(month, year)
        // A month counts as complete only when stats exist and the classified fraction is at least
        // 1.0; null stats give false.
        val complete = stats != null && stats.percentClassifiedValue() >= 1.0f
        val props = JSONObject()

        try {
            // Looks up the previous month relative to today, not relative to the requested month.
            val previousMonthStats = UserManager.getInstance().getPreviousMonthStats(
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR)
            )

            monthListSource?.let {
                props.put("Month List Source", it)
            }

            // 0 when the requested month is the current month, 1 otherwise.
            props.put(
                "Month Navigated To",
                if (DateHelper.isCurrentMonth(
                        this.selectedMonth,
                        this.selectedYear
                    )
                ) 0 else 1
            )
            props.put("Has Previous Monthly Drives", previousMonthStats != null)
            props.put("100% Classified", complete)

            val oldestMonthWithDrives = UserManager.getInstance().getOldestMonthWithDrives()
            if (oldestMonthWithDrives != null) {
                // Added only when the user has an oldest month with drives; the value is that
                // month's distance from now in months.
                props.put("Oldest Month With Drives", oldestMonthWithDrives.monthsSinceNow())
            }

        } catch (e: JSONException) {
            Logger2.error(e)
        }

        // The same screen view is reported to three sinks, and only the second carries the
        // properties.
        AnalyticsCoreManager.getInstance().trackFirebaseEvent("Month View Seen", emptyMap())
        AnalyticsManager.getInstance().track("Month View Seen", props)
        AnalyticsManager.getInstance().logAppboyEvent(context, "ClientUI-AllMonths-View", null)
    }

    override fun onUpdate(context: Context, titleResId: Int, messageResId: Int) {
        // The last argument makes the dialog indeterminate. The reference is kept so
        // onActivityStarted can dismiss it.
        progressDialog = ProgressDialog.show(
            context,
            context.getString(titleResId),
            context.getString(messageResId),
            true
        )
    }

    override fun onStart() {
        DebugLog.logInfo("MonthsFragment.onStart")
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts only after the view exists, because the continuation writes to errorView
        // and the adapter.
        loadMonths(false)
    }

    override fun onPause() {
        // Cleared before super.onPause, so dialog and cell handlers that fire during the pause
        // stop acting.
        isResumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (view != null) {
            // Announces the screen title to accessibility services each time the fragment resumes.
            requireView().announceForAccessibility(monthsFragmentTitle)
        }
        callbacks.updateNavigationBar()

        // Set last, so report and month actions are only accepted once the navigation bar has been
        // updated.
        isResumed = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement Callbacks; any other host fails fast with IllegalStateException.
        if (context is Callbacks) {
            setHasOptionsMenu(true)
            callbacks = context
            // Computed once per attach and handed to every YearViewHolder created afterwards.
            displayScale = Utilities.getDpiScale(context)
        } else {
            throw IllegalStateException("Activity must implement fragment's callbacks.")
        }
    }

    override fun onDestroyView() {
        // Stops any smooth scroll in progress before the views are released.
        recyclerView?.stopScroll()
        unbinder?.unbind()

        super.onDestroyView()
    }

    override fun onDetach() {
        DebugLog.logInfo("MonthsFragment.onDetach")
        // Dismisses a progress dialog that is still showing, such as one from a load still in
        // flight, before the fragment detaches.
        onActivityStarted(requireActivity())

        // Swaps in the no-op callbacks so nothing reaches the detached activity.
        callbacks = NO_OP_CALLBACKS
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val consumed: Boolean

        // Only the year item is handled here; all other items go to the superclass.
        when (item.itemId) {
            R.id.actionMonthNow -> {
                onMonthNowSelected()
                consumed = true
            }

            else -> consumed = super.onOptionsItemSelected(item)
        }

        return consumed
    }

    private fun onMonthNowSelected() {
        scrollToTop()
    }

    private fun onRetryClick(view: View) {
        // Without a network connection, no request is made; the connection message is shown again
        // instead.
        if (DateHelper.isNetworkAvailable(activity)) {
            loadMonths(true)
        } else {
            setRetryVisible(true)
        }
    }

    /**
     * On retry, briefly shows the trouble-connecting message; tracks the load attempt either way.
     */
    private fun setRetryVisible(showRetry: Boolean) {
        // A true flag comes from a retry that failed or could not start. A false flag means the
        // first load failed, and only that outcome is logged.
        if (showRetry) {
            val tvTroubleConnecting = errorView!!.findViewById<View>(R.id.tvTroubleConnecting)
            tvTroubleConnecting.visibility = View.VISIBLE
            if (view != null) {
                requireView().announceForAccessibility(getString(R.string.cd_trouble_connecting))
            }

            // Hides the message after the timeout from the settings. hideView uses INVISIBLE, so
            // the layout does not shift.
            handler.postDelayed({
                hideView(tvTroubleConnecting)
            }, SettingsManager.getInstance().getNetworkOutageRetryTimeout())
            AnalyticsManager.getInstance().logNetworkOutage("TryAgain")
        } else {
            AnalyticsManager.getInstance().logNetworkOutage("Load")
        }
    }

    private fun showMonthReportDialog(month: Int, year: Int) {
        // Classic monthly confirmation. The OK button sends the report only while the fragment is
        // resumed, mirroring the annual dialog.
        val builder = AlertDialog.Builder(activity)
        val dateTitle = formatMonthTitle(month, year)
        // The message names the formatted month title and the user's e-mail address.
        val message = getString(R.string.report_dialog_message, dateTitle, UserManager.getUserEmail())

        AnalyticsManager.getInstance().logAppboyEvent(
            context,
            "ClientUI-ReportButton-MonthView",
            null
        )

        builder.setTitle(R.string.report_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ ->
                AnalyticsManager.getInstance().logAppboyEvent(
                    context,
                    "Report Request Prompt",
                    AnalyticsManager.getInstance().buildAppboyProperties(
                        "Report Content",
                        "$dateTitle $year",
                        "Button Pressed",
                        "OK"
                    )
                )
                if (isResumed) {
                    sendMonthlyReport(month, year)
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                AnalyticsManager.getInstance().logAppboyEvent(
                    context,
                    "Report Request Prompt",
                    AnalyticsManager.getInstance().buildAppboyProperties(
                        "Report Content",
                        "$dateTitle $year",
                        "Button Pressed",
                        "Cancel"
                    )
                )
            }

        builder.show()
    }

    private fun setupEmptyView(rootView: View) {
        if (SettingsManager.getInstance().shouldShowOutageScreens(activity)) {
            // With outage screens on, errorView is the error layout with a retry button; otherwise
            // it is the no-statements prompt. Both are looked up in rootView.
            errorView = rootView.findViewById(R.id.uiLayoutErrorLoading)
            (errorView as ViewGroup).findViewById<BrandButton>(R.id.btnRetry).setOnClickListener {
                // Retry either reloads with the retry flag set or, when offline, only shows the
                // connection message.
                onRetryClick(it)
            }
        } else {
            this.errorView = rootView.findViewById(R.id.tvNoMonthlyStatementsPrompt)
        }
    }

    /**
     * Shows the monthly report request dialog; a status of 0 means the request is unavailable.
     */
    private fun showMonthReportRequestDialog(
        month: Int,
        year: Int,
        status: Int,
        version: AvoEvents.ReportVersion) {
        // Month version of the team dialog. The title uses the month title, and status 0 again
        // means no unreported business drives.
        val dateTitle = formatMonthTitle(month, year)
        val activity = activity

        when {
            activity != null -> {
                val dialog = AlertDialog.Builder(activity)
                val binding = TitleButtonsBinding.inflate(requireActivity().layoutInflater)
                dialog.setView(binding.root)
                val alertDialog = dialog.create()

                // Dialog title
                binding.titleText.text = getString(R.string.report_request_dialog_title, dateTitle)

                // Status 0 hides the e-mail button and shows the explanation and cancel button;
                // any other status shows the e-mail button only.
                if (status == 0) {
                    // Handle unavailable response
                    binding.primaryButton.isVisible = false
                    binding.cancelButton.isVisible = true
                    binding.messageText.isVisible = true
                    binding.cancelButton.setOnClickListener {
                        onMonthReportUnavailableClick(status, it)
                    }
                } else {
                    binding.primaryButton.isVisible = true
                    binding.cancelButton.isVisible = false
                    binding.messageText.isVisible = false
                    binding.primaryButton.setOnClickListener {
                        onMonthEmailButtonClick(month, year, status, version, alertDialog, it)
                    }
                }

                // The confirm button is wired for every status and sends the report through
                // sendMonthlyReportTeamsV2.
                binding.confirmButton.setOnClickListener {
                    onMonthReportButtonClick(month, year, status, version, alertDialog, it)
                }

                // Show the dialog
                alertDialog.show()
            }
        }
    }

    private fun onMonthReportUnavailableClick(status: Int, v: View) {
        // Only records the unavailable outcome for analytics; nothing is sent.
        AvoEvents.trackReportSubmissionFailed(
            AvoEvents.SubmissionError.REPORT_SUBMISSION_UNAVAILABLE,
            status,
            AvoEvents.DurationType.MONTHLY,
            1,
            AvoEvents.RecipientType.TEAM_ADMIN,
            AvoEvents.PageType.MONTHLY_SUMMARIES,
            AvoEvents.Platform.ANDROID
        )
    }

    private fun onMonthEmailButtonClick(
        month: Int,
        year: Int,
        status: Int,
        version: AvoEvents.ReportVersion,
        dialog: AlertDialog,
        view: View) {
        // Starts the asynchronous team e-mail and closes the dialog without waiting for the
        // result.
        sendEmailMonthlyReportTeamsV2(month, year, status, version)
        dialog.dismiss()
    }

    private fun onMonthReportButtonClick(
        month: Int,
        year: Int,
        status: Int,
        version: AvoEvents.ReportVersion,
        dialog: AlertDialog,
        v: View) {
        // Sends the report synchronously from the click and then closes the dialog.
        sendMonthlyReportTeamsV2(month, year, status, version)
        dialog.dismiss()
    }

    /**
     * Requests an annual report, either through the teams report dialog or the classic confirmation dialog.
     */
    private fun requestYearReport(
        year: Int,
        months: List<Int>,
        hasReportedDrives: Boolean,
        status: Int) {

        when {
            // Same gate as requestMonthlyReport; the year's status is the number of business
            // drives still not reported.
            SettingsManager.getInstance().canReportToOrgAsDriver() && teamsV2Enabled -> {
                // INCREMENTAL when any business drive of that year was already reported.
                val version = if (hasReportedDrives) AvoEvents.ReportVersion.INCREMENTAL else AvoEvents.ReportVersion.INITIAL
                showYearReportRequestDialog(year, months, status, version)

                // An annual start event lists every value of AvoEvents.Month, unlike the monthly
                // event, which lists one.
                AvoEvents.trackReportSubmissionStarted(
                    AvoEvents.DurationType.ANNUAL,
                    AvoEvents.PageType.MONTHLY_SUMMARIES,
                    AvoEvents.Month.values().asList(),
                    year,
                    status,
                    version,
                    AvoEvents.Platform.ANDROID
                )
            }

            else -> showYearReportDialog(year)
        }
    }

    /**
     * Expanded labels always show a percentage. Collapsed labels show it only from 80%, and below
     * that they show the month's whole-currency value. Example: 0.856 shows 85, because
     * (85.6).toInt() truncates, while a collapsed 0.5 shows the value label.
     */
    private fun formatPercentLabel(stats: MonthStats, percent: Float, full: Boolean): String {
        val text: String
        if (!full) {
            text = if (percent >= 0.8f) {
                getString(R.string.monthly_stats_classified_value, (percent * 100).toInt())
            } else {
                getString(R.string.monthly_stats_classified_half_format, wholeCurrencyFormat!!.format(stats.value()))
            }
        } else {
            text = getString(R.string.monthly_stats_classified_value, (percent * 100).toInt())
        }
        return text
    }

    private fun openMonthDetail(month: Int, year: Int, title: String) {
        // Navigates to the drive details screen with arguments built from month, year and a title
        // string.
        this.driveListViewModel.navigate(
            DriveListActivityViewModel.DriveDestination.DriveDetailsDestination(
                AllDrivesFragment.createArguments(
                    month,
                    year,
                    title
                )
            )
        )
    }

    private fun openCellDetail(cell: MonthCellData, title: String) {
        // The title passed from the cells is "Complete", "Partial" or "Empty", depending on the
        // cell layout.
        openMonthDetail(cell.month, cell.year, title)
    }

    /**
     * Returns the month name, with the year added when it is not the current year.
     */
    private fun formatMonthTitle(month: Int, year: Int): String {
        // Compared with the month's year to decide whether the year is appended.
        val currentLocalYear = Calendar.getInstance().get(Calendar.YEAR)
        var monthLabel: String? = DateHelper
            .getCalendar(month, year, 15)
            .getDisplayName(
                Calendar.MONTH,
                if (normalFontScale) Calendar.LONG else Calendar.SHORT,
                Locale.getDefault()
            )

        if (currentLocalYear != year) {
            // The year is appended only for months outside the current calendar year.
            monthLabel = getString(R.string.calendar_month_format, monthLabel, year)
        }
        return monthLabel!!
    }

    private fun showLoadError(e: Exception) {
        // A logged-out authentication error sends the user to logout instead of showing an error.
        if (e is AuthenticationStatusException && e.isLoggedOut) {
            driveListViewModel.navigate(
                DriveListActivityViewModel.DriveDestination.LogoutDestination
            )
        } else {
            // Hides the list so only the error view and dialog remain.
            recyclerView?.visibility = View.GONE
            val builder = AlertDialog.Builder(activity)
            val errorMessage: String = when {
                // Only debug builds include the HTTP status of an authentication error; release
                // builds always show the generic message.
                DebugLog.isDebugBuild() -> when (e) {
                    is AuthenticationStatusException ->
                        getString(
                            R.string.monthly_troubleshooting_message_for_http_status, e.statusCode
                        )

                    else -> getString(R.string.monthly_troubleshooting_message)
                }

                else -> getString(R.string.monthly_troubleshooting_message)
            }
            builder.setTitle(R.string.monthly_load_error_title)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showUnavailableDialog() {
        // requireContext throws if the fragment is no longer attached when a send fails.
        val builder = AlertDialog.Builder(
            requireContext()
        )

        builder.setTitle(R.string.report_unavailable_dialog_title)
            .setMessage(R.string.report_unavailable_dialog_message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    private fun openMonth(month: Int, year: Int) {
        // Passes the month and year to the activity view model; the "open month" buttons and
        // onOpenCell use this.
        this.driveListViewModel.selectMonth(
            month,
            year
        )
    }

    /**
     * Builds a title from a Calendar's month and year fields through formatMonthTitle.
     */
    private fun formatCalendarTitle(calendar: Calendar) = formatMonthTitle(
        calendar.get(
            Calendar.MONTH
        ), calendar.get(
            Calendar.YEAR
        )
    )

    private fun scrollToPosition(position: Int) {
        // Smooth scrolls only when the list exists; before onCreateView or without a list it does
        // nothing.
        recyclerView?.smoothScrollToPosition(position)
    }

    private fun scrollToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Interface for callbacks to be invoked by this fragment.
     */
    interface Callbacks : NavigationBarUpdateCallback

    /**
     * Base class for the list cells.
     */
    private open class CellData

    /**
     * Cell data for `SampleMonthViewHolder`.
     */
    private class SampleCellData : CellData()

    /**
     * Holds a month in the same month numbering as MonthStats.month, together with its stats.
     */
    private class MonthCellData(val month: Int, val year: Int, val monthStats: MonthStats) :
        CellData()

    /**
     * ytdStats is the year's stats list sorted by month in ascending order. firstUserMonth comes
     * from the whole stats list, not just this year.
     */
    private class YtdCellData(val year: Int, val ytdStats: ArrayList<MonthStats>, val firstUserMonth: Int) :
        CellData()

    /**
     * Cell layout type.
     */
    private enum class CellType {
        /**
         * The view type numbers are these ordinals. getItemViewType and onCreateViewHolder must
         * use the same constants, or a holder gets bound with the wrong cell.
         */
        StandardMonthIncomplete,
        StandardMonthComplete,
        StandardMonthNoDrives,
        StandardMonthNoDrivesCurrent,
        SampleMonth,
        YtdStats,
        YtdHeader
    }

    /**
     * Listener for actions on the month and year cells.
     */
    interface CellListener {

        /**
         * Opens the month of the cell.
         */
        fun onOpenCell(viewHolder: RecyclerView.ViewHolder)

        /**
         * Toggles the expansion of the cell.
         */
        fun onToggleCell(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Adapter for the year and month cells.
     */
    private inner class MonthsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CellListener {

        /**
         * Flat, ordered cell list: for each year, a YtdCellData followed by that year's
         * MonthCellData entries, or sample and single-month cells in the small cases.
         */
        private val cells = ArrayList<CellData>()

        /**
         * Position of the expanded cell in `cells`.
         * Value of -1 signifies no item is expanded.
         */
        private var expandedPosition: Int = 0

        /**
         * Marks the first month cell matching month and year as expanded and scrolls to it. It
         * does not call notify; it relies on the rebind already posted by setMonthList in the same
         * UI-thread callback.
         */
        fun selectMonth(month: Int, year: Int) {
            for ((index, cell) in cells.withIndex()) {
                if (cell is MonthCellData) {
                    if (month == cell.month && year == cell.year) {
                        expandedPosition = index
                        scrollToPosition(index)
                        // Stops at the first match; with no match, expandedPosition keeps whatever
                        // value setMonthList set.
                        break
                    }
                }
            }
        }

        fun setMonthList(monthList: List<MonthStats>?) {
            this.cells.clear()

            // A null list leaves the adapter empty, with nothing expanded.
            if (monthList == null) {
                Logger2.debug("setMonthList null!")
                expandedPosition = -1
                notifyDataSetChanged()
                return
            }

            var foundExpanded = false

            expandedPosition = -1
            when {
                // With no months at all, a single sample cell is shown.
                monthList.isEmpty() -> {
                    this.cells.add(SampleCellData())
                }

                // A single month gets no year summary cell, and nothing starts expanded, because
                // expandedPosition stays -1.
                monthList.size == 1 -> {
                    val stats = monthList[0]
                    cells.add(MonthCellData(stats.month, stats.year, stats))

                    // If this is the current month add a sample month cell
                    if (DateHelper.isCurrentMonth(stats.month, stats.year)) {
                        cells.add(SampleCellData())
                    }
                }

                else -> {
                    // Group the stats by year
                    val statsYearList = mutableMapOf<Int, ArrayList<MonthStats>>()
                    for (month in monthList) {
                        // Groups the stats by year in input order; each year maps to its own list.
                        statsYearList.getOrPut(month.year) { arrayListOf() }.add(month)
                    }

                    val sortedYears = statsYearList.keys.toIntArray()
                    // Newest year first, so position 0 is always the latest year's summary cell.
                    sortedYears.sortDescending()

                    val firstUserMonth = MonthStats.getFirstUserMonthIndex(monthList)

                    for (year in sortedYears) {
                        val cellData = statsYearList[year]!!

                        // A copy, so the year cell and the month cells can use opposite sort
                        // orders.
                        val listedMonths = ArrayList<MonthStats>(cellData)

                        // cellData itself is sorted ascending and stored in the year cell for the
                        // chart; the copy is sorted descending for the month rows.
                        sortMonthsAscending(cellData)
                        sortMonthsDescending(listedMonths)

                        val ytdCellData = YtdCellData(year, cellData, firstUserMonth)
                        cells.add(ytdCellData)

                        // The first month cell starts expanded
                        for (stats in listedMonths) {
                            cells.add(MonthCellData(stats.month, year, stats))
                            if (!foundExpanded) {
                                expandedPosition = cells.size - 1
                                foundExpanded = true
                            }
                        }
                    }
                }
            }

            notifyDataSetChanged()
        }

        private fun sortMonthsAscending(list: ArrayList<MonthStats>) {
            // Compares only the month field, which is enough because each list holds a single
            // year.
            Collections.sort(list) { month0, month1 -> compareValues(month0.month, month1.month) }
        }

        private fun sortMonthsDescending(list: ArrayList<MonthStats>) {
            Collections.sort(list) { month0, month1 -> compareValues(month1.month, month0.month) }
        }

        /**
         * Collapses the cell at the given adapter position if it is the expanded one.
         */
        private fun collapseCell(position: Int) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out. An
            // off-screen cell is simply not animated, and its next bind reads the updated
            // expandedPosition.
            val viewHolder = recyclerView!!.findViewHolderForAdapterPosition(position)

            if (viewHolder is MonthViewHolder) {
                // Collapses only if this holder is still the expanded one, guarding against a
                // recycled holder now showing another cell.
                if (expandedPosition == viewHolder.cellPosition) {
                    viewHolder.setExpanded2(
                        false,
                        true,
                        null
                    )
                }
            }
        }

        /*
         *  Return the view type of the item at [position] for the purposes of view recycling.
         */
        override fun getItemViewType(position: Int): Int {
            // Example: the current month with 0 drives maps to NoDrivesCurrent and with any drives
            // to Incomplete. A past enabled month with drives and 100% classified maps to
            // Complete, and a past month that is not enabled maps to NoDrives.
            val cell = cells[position]

            return when (cell) {
                is MonthCellData -> {
                    val stats = cell.monthStats
                    val drives = stats.totalDisplayDrives(reportsEnabled)
                    val isCurrentMonth = DateHelper.isCurrentMonth(stats.month, stats.year)

                    when {
                        isCurrentMonth -> if (drives == 0) {
                            CellType.StandardMonthNoDrivesCurrent.ordinal
                        } else {
                            CellType.StandardMonthIncomplete.ordinal
                        }

                        else -> {
                            when {
                                // The isCurrentMonth test is always false in this branch, so
                                // enabledMonth alone decides.
                                stats.enabledMonth(reportsEnabled) || isCurrentMonth -> {
                                    when {
                                        drives > 0 && stats.percentClassifiedValue() >= 1.0f -> CellType.StandardMonthComplete.ordinal
                                        else -> CellType.StandardMonthIncomplete.ordinal
                                    }
                                }
                                else -> {
                                    CellType.StandardMonthNoDrives.ordinal
                                }
                            }
                        }
                    }
                }

                is YtdCellData -> {
                    CellType.YtdStats.ordinal
                }

                is SampleCellData -> CellType.SampleMonth.ordinal
                else -> throw IllegalStateException("Unknown view type $position")
            }
        }

        // Cell Listener
        override fun onOpenCell(viewHolder: RecyclerView.ViewHolder) {
            // Year holders never open a month; only plain month holders map their position back to
            // a MonthCellData.
            if (viewHolder !is YearViewHolder && viewHolder is MonthViewHolder) {
                val monthCell = cells[viewHolder.cellPosition] as MonthCellData
                openMonth(monthCell.month, monthCell.year)
            }
        }

        override fun onToggleCell(viewHolder: RecyclerView.ViewHolder) {
            // Ignores taps while paused, matching the other cell actions.
            if (!isResumed) {
                return
            }
            // A tap during a running expand or collapse animation is ignored, so the shared
            // expanded state cannot go out of step with the views.
            if (viewHolder is MonthViewHolder && !viewHolder.expandableLayout.isRunningAnimation) {

                val wasExpanded = expandedPosition == viewHolder.cellPosition
                if (wasExpanded) {
                    // Tapping the expanded cell collapses it and leaves nothing expanded.
                    collapseCell(expandedPosition)
                    expandedPosition = -1
                } else {
                    if (expandedPosition >= 0 && expandedPosition != viewHolder.cellPosition) {
                        // Collapses the previously expanded cell first, so at most one cell stays
                        // open.
                        collapseCell(expandedPosition)
                    }
                    val expand = !wasExpanded

                    if (viewHolder is YearViewHolder) {
                        // Handle YTD cell expansion
                        AnalyticsManager.getInstance().logAppboyEvent(
                            context,
                            "ClientUI-AllMonths-ViewAnnualSummary",
                            null
                        )
                    } else {
                        // Handle month cell expansion
                        val data = cells.get(viewHolder.cellPosition) as MonthCellData
                        val stats = data.monthStats

                        // When Collapsing don't track
                        if (!wasExpanded) {
                            // Buckets the month as fully classified at 1.0 or more, none at 0 or
                            // less, and partly classified in between.
                            val percent = stats.percentClassifiedValue()
                            val prop =
                                (if (percent >= 1.0f) "100% Classified" else (if (percent <= 0.0f) "0 Drives Classified" else "Some Drives Classified"))
                            try {
                                val props = AnalyticsManager.buildProperties("Source", "Month List")
                                props.put("Visualization", prop)
                                AnalyticsManager.getInstance().track("Month Visualization Seen", props)
                            } catch (e: JSONException) {
                                Logger2.log(e, "JSONException")
                            }
                        }
                    }
                    // The callback scrolls to the cell again once the expansion completes, so the
                    // grown cell stays in view.
                    viewHolder.setExpanded2(expand, true) {
                        selectedMonthPosition(viewHolder.cellPosition)
                    }
                    scrollToPosition(viewHolder.cellPosition)
                    // Records the newly expanded position, so later binds and toggles agree with
                    // the view state.
                    expandedPosition = if (expand) viewHolder.cellPosition else -1
                }
            }
        }

        /**
         * Scroll month view item to desired position
         */
        private fun selectedMonthPosition(position: Int) {
            scrollToPosition(position)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // Skips binding after the fragment is removed, because the code below needs its
            // context and resources.
            if (!isAdded) {
                return
            }

            val nullableCell = cells.get(position)
            // The cell binds expanded only at the shared expanded position.
            val isSelectedCell = position == expandedPosition
            val context = context!!
            val resources = context.resources

            // when picks the first matching branch, so YearViewHolder is tested before
            // MonthViewHolder.
            when (viewHolder) {
                is YearViewHolder -> {
                    val cell = nullableCell as YtdCellData
                    val yearData = cell.ytdStats

                    // Calculate attributes for the all months stats
                    val yearString = cell.year.toString()
                    // Year totals computed over every month stored in the year cell.
                    val tripsCount = MonthStats.totalDrivesCount(
                        yearData,
                        reportsEnabled
                    )
                    val miles = MonthStats.totalMiles(yearData)
                    val monetaryValue = MonthStats.totalValueForMonths(yearData)
                    val classifiedValue = MonthStats.totalClassifiedValueForMonths(yearData)

                    // Setup the year view holder
                    val vh = viewHolder
                    vh.setListener(this)
                    vh.setPosition(position)

                    vh.titleView.text = yearString

                    // Shows the classified value with cents, while the toggle label below shows
                    // the total value in whole units.
                    vh.amountView.text = currencyFormat!!.format(classifiedValue)

                    // Set up the action button
                    val text = getString(R.string.ytd_drill_down_format, yearString)
                    vh.classifyButton.text = text

                    // Set the chart data and its animation state
                    vh.yearChart.setMonths(
                        cell.year,
                        cell.ytdStats,
                        cell.firstUserMonth
                    )
                    // An expanded year cell draws its chart fully; collapsed ones start at 0.
                    vh.yearChart.setAnimationPercent(if (isSelectedCell) 1.0f else 0.0f)

                    // Sends the months with unreported drives, whether any drive was reported, and
                    // the count of unreported business drives, which becomes the dialog status.
                    vh.classifyButton.setOnClickListener {
                        if (isResumed) {
                            requestYearReport(
                                cell.year,
                                MonthStats.getMonthsWithUnreportedDrives(cell.ytdStats),
                                MonthStats.hasReportedBusinessDrivesInList(yearData),
                                MonthStats.getNumberOfNotReportedBusinessDrivesInYear(yearData)
                            )
                        }
                    }

                    val milesLabel: String

                    if (UserManager.usesKilometers()) {
                        // Kilometres are truncated after conversion; 100 miles gives 160.934,
                        // shown as 160.
                        val kilometers = (miles * 1.60934f).toInt()
                        milesLabel = this@MonthsFragment.resources.getQuantityString(
                            R.plurals.unit_kilometers, kilometers,
                            kilometers
                        )
                    } else {
                        milesLabel = this@MonthsFragment.resources.getQuantityString(
                            R.plurals.miles_title, miles.toInt(),
                            miles.toInt()
                        )
                    }

                    val drivesLabel = this@MonthsFragment.resources.getQuantityString(
                        R.plurals.trips_title, tripsCount,
                        tripsCount
                    )
                    vh.subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    // The string takes the drive and distance labels plus a colour hex, and
                    // fromHtml turns it into styled text.
                    vh.subtitleView.text = Utilities.fromHtml(
                        getString(
                            R.string.cd_all_months_miles_title,
                            drivesLabel,
                            milesLabel,
                            Utilities.formatColorHex(activity, R.color.text_black_primary)
                        )
                    )
                    val formattedValue = wholeCurrencyFormat!!.format(monetaryValue)
                    val monetaryLabel =
                        getString(R.string.monthly_stats_classified_half_format, formattedValue)

                    vh.toggleView.text = monetaryLabel

                    val helper = accessibilityHelper

                    // The year content description is built only when a screen reader is active;
                    // month cells always get one.
                    if (helper != null && helper.isScreenReaderActive) {
                        vh.container.contentDescription = resources.getQuantityString(
                            R.plurals.cd_yearly_section, tripsCount,
                            yearString,
                            tripsCount,
                            milesLabel,
                            vh.amountView.text,
                            formattedValue
                        )
                    }

                    vh.setExpanded2(isSelectedCell, false, null)

                    vh.summaryView.setOnClickListener {
                        // Opens drive details for the current calendar month with an empty title.
                        openMonthDetail(
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.YEAR),
                            ""
                        )
                    }
                }

                is MonthViewHolder -> {
                    val cell = nullableCell as MonthCellData
                    val monthStats = cell.monthStats
                    val drives = monthStats.totalDisplayDrives(reportsEnabled)
                    val miles = monthStats.miles()
                    val percent = monthStats.percentClassifiedValue()
                    val vh = viewHolder
                    vh.setListener(this)
                    vh.setPosition(position)

                    val monthTitle = formatCalendarTitle(monthStats.calendar)

                    // Example: 10 business drives with 4 reported gives 6 unreported and
                    // isReported true, so the button reads the needed title and the report is
                    // INCREMENTAL.
                    val unreportedCount = cell.monthStats.businessDrives - cell.monthStats.reportedBusinessDrives
                    val isReported = (cell.monthStats.reportedBusinessDrives > 0)
                    val reportTitle = when {
                        isReported && unreportedCount > 0 -> getString(R.string.report_month_dialog_needed_title, monthTitle)
                        else -> getString(R.string.report_month_dialog_title_confirmation, monthTitle)
                    }

                    vh.titleView.text = monthTitle
                    // The expanded cell's title is drawn semi-bold.
                    vh.setSemiBold(vh.titleView, isSelectedCell)

                    val milesTitle: String

                    // A month with no drives shows only a status line; the current month and past
                    // months use different messages.
                    if (drives == 0) {
                        // Update the month drive count
                        val titleRes: Int = if (DateHelper.isCurrentMonth(monthStats.month, monthStats.year)) {
                            R.string.no_trips_recorded_for_this_month
                        } else {
                            R.string.no_trips_recorded_for_this_month_yet
                        }
                        vh.subtitleView.setText(titleRes)
                        // Remove the drawables
                        vh.subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                        // Empty distance text, used later in the content descriptions.
                        milesTitle = ""
                    } else {
                        milesTitle = when {
                            UserManager.usesKilometers() -> {
                                val kilometers = (miles * 1.60934f).toInt()
                                this@MonthsFragment.resources.getQuantityString(R.plurals.unit_kilometers, kilometers, kilometers)
                            }
                            else -> {
                                this@MonthsFragment.resources.getQuantityString(R.plurals.miles_title, miles.toInt(), miles.toInt())
                            }
                        }

                        val driveTitle: String = this@MonthsFragment.resources.getQuantityString(R.plurals.trips_title, drives, drives)

                        var driveColor: Int
                        var drawableId: Int
                        // Past the warning count, the drive text turns to the error colour. The
                        // warning triangle is added only once the free-drive count is also
                        // exceeded.
                        if (monthStats.exceedsWarningDrivesForMonth(reportsEnabled)) {
                            driveColor = R.color.error_text
                            drawableId = if (monthStats.exceedsFreeDrivesForMonth(reportsEnabled)) {
                                R.drawable.ic_warning_triangle
                            } else {
                                0
                            }
                        } else {
                            driveColor = R.color.text_black_primary
                            drawableId = 0
                        }

                        val drawable: Drawable? = when {
                            // A drawable id of 0 means no icon.
                            drawableId == 0 -> null
                            else -> ContextCompat.getDrawable(activity!!, drawableId)
                        }

                        // Warning drawable on the left side of the text view
                        vh.subtitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        vh.subtitleView.text = Utilities.fromHtml(
                            getString(
                                R.string.cd_all_months_miles_title,
                                driveTitle,
                                milesTitle,
                                Utilities.formatColorHex(activity, driveColor)
                            )
                        )
                    }

                    // Update the percentages
                    vh.expandedLabel = formatPercentLabel(monthStats, percent, true)
                    vh.collapsedLabel = formatPercentLabel(monthStats, percent, false)

                    vh.toggleView.text = if (isSelectedCell) vh.expandedLabel else vh.collapsedLabel

                    vh.amountView.text = currencyFormat!!.format(monthStats.classifiedValue())

                    // Recomputed so the holder can be cast to its concrete class. The cast holds
                    // because onCreateViewHolder built it from the same type.
                    val cellType = getItemViewType(position)
                    when (cellType) {
                        // Complete layout: the secondary button requests the report and the edit
                        // button opens the month.
                        CellType.StandardMonthComplete.ordinal -> {
                            val completeViewHolder = viewHolder as MonthDriveViewHolder
                            val text = when {
                                monthStats.totalDisplayDrives(reportsEnabled) == 0 -> getString(R.string.month_button_no_drives, monthTitle)
                                else -> getString(R.string.run_monthly_report, monthTitle)
                            }

                            completeViewHolder.secondaryButton.setOnClickListener {
                                if (isResumed) {
                                    requestMonthlyReport(cell.month, cell.monthStats.year, isReported, unreportedCount)
                                }
                            }
                            // Title chosen above from isReported and unreportedCount.
                            completeViewHolder.secondaryButton.text = reportTitle

                            completeViewHolder.allDriveButton.text = getString(R.string.month_for_zero_trips_format, monthTitle)

                            completeViewHolder.allDriveButton.setOnClickListener {
                                openCellDetail(cell, "Complete")
                            }

                            completeViewHolder.editButton.setOnClickListener {
                                if (isResumed) {
                                    openMonth(cell.month, cell.year)
                                }
                            }
                            completeViewHolder.editButton.text = text

                            // Classification counts
                            completeViewHolder.personalAmount = monthStats.personalDrives
                            completeViewHolder.businessAmount = monthStats.businessDrives

                            completeViewHolder.businessTotalView.text = this@MonthsFragment.resources.getQuantityString(
                                R.plurals.business_trip_count,
                                monthStats.businessDrives,
                                monthStats.businessDrives
                            )
                            completeViewHolder.personalTotalView.text = this@MonthsFragment.resources.getQuantityString(
                                R.plurals.personal_trip_count,
                                monthStats.personalDrives,
                                monthStats.personalDrives
                            )

                            completeViewHolder.setExpanded2(isSelectedCell, false, null)
                            completeViewHolder.container.contentDescription = resources.getQuantityString(
                                R.plurals.cd_all_month_completed, drives,
                                monthTitle, drives,
                                milesTitle,
                                vh.amountView.text
                            )

                            completeViewHolder.driveChart.contentDescription = getString(
                                R.string.cd_all_month_completed_classifications,
                                monthTitle,
                                completeViewHolder.businessTotalView.text,
                                completeViewHolder.personalTotalView.text
                            )
                        }
                        // Incomplete layout: the primary button requests the report and the
                        // secondary button opens the month to classify drives.
                        CellType.StandardMonthIncomplete.ordinal -> {
                            val vh1 = viewHolder as ThermometerViewHolder

                            val text = when {
                                monthStats.totalDisplayDrives(reportsEnabled) == 0 -> getString(R.string.month_button_no_drives, monthTitle)
                                else -> getString(R.string.run_monthly_report, monthTitle)
                            }

                            vh1.lowerLabelView.text = currencyFormat!!.format(monthStats.classifiedValue())
                            vh1.upperLabelView.text = currencyFormat!!.format(monthStats.value())
                            // The second argument is true for collapsed cells.
                            vh1.setPercent(percent, !isSelectedCell)

                            vh1.secondaryButton.setOnClickListener {
                                if (isResumed) {
                                    openMonth(cell.month, cell.year)
                                }
                            }
                            vh1.secondaryButton.text = text

                            vh1.allDriveButton.text = getString(R.string.month_for_zero_trips_format, monthTitle)
                            vh1.allDriveButton.setOnClickListener {
                                openCellDetail(cell, "Partial")
                            }

                            vh1.primaryButton.setOnClickListener {
                                if (isResumed) {
                                    requestMonthlyReport(cell.month, cell.monthStats.year, isReported, unreportedCount)
                                }
                            }
                            vh1.primaryButton.text = reportTitle

                            vh1.setExpanded2(isSelectedCell, false, null)

                            // The limit label appears only once the month exceeds the free-drive
                            // count.
                            if (!monthStats.exceedsFreeDrivesForMonth(reportsEnabled)) {
                                // Hide the label
                                vh1.detailView.isVisible = false
                            } else {
                                vh1.detailView.isVisible = true

                                // Drive limit label
                                val limitLabel = when {
                                    // The current month gets the current limit text, while past
                                    // months get a warning that also names the month.
                                    DateHelper.isCurrentMonth(monthStats.month, monthStats.year) -> {
                                        String.format(
                                            getString(R.string.current_month_drive_limit_label),
                                            DriveLimits.getFreeElviLin()
                                        )
                                    }
                                    else -> {
                                        String.format(
                                            getString(R.string.monthly_drive_warning_v2),
                                            DriveLimits.getFreeElviLin(),
                                            monthTitle
                                        )
                                    }
                                }

                                vh1.detailView.text = Utilities.fromHtml(limitLabel)
                            }

                            vh1.container.contentDescription = resources.getQuantityString(
                                R.plurals.cd_all_month_partial, drives,
                                monthTitle, drives,
                                milesTitle,
                                vh1.lowerLabelView.text,
                                vh1.upperLabelView.text,
                                (percent * 100).toInt()
                            )
                        }

                        // Current month without drives: the only action opens the month.
                        CellType.StandardMonthNoDrivesCurrent.ordinal -> {
                            val vh3 = viewHolder as MonthActionViewHolder

                            val text = when {
                                monthStats.totalDisplayDrives(reportsEnabled) == 0 -> getString(R.string.month_button_no_drives, monthTitle)
                                else -> getString(R.string.run_monthly_report, monthTitle)
                            }

                            vh3.primaryButton.setOnClickListener {
                                if (isResumed) {
                                    openMonth(cell.month, cell.year)
                                }
                            }
                            vh3.primaryButton.text = text

                            vh3.allDriveButton.text = getString(R.string.month_for_zero_trips_format, monthTitle)
                            vh3.allDriveButton.setOnClickListener {
                                openCellDetail(cell, "Empty")
                            }

                            vh3.setExpanded2(isSelectedCell, false, null)
                            vh3.container.contentDescription = getString(R.string.cd_all_month_empty, monthTitle)
                        }
                    }
                    // After the expanded layout settles, the item view is laid out again, so its
                    // height matches the expanded content.
                    if (isSelectedCell) {
                        val viewTreeObserver = vh.expandableLayout.viewTreeObserver
                        if (viewTreeObserver.isAlive) {
                            val layout: ExpandableLinearLayout = vh.expandableLayout
                            // Re-layout the holder once the expanded layout has been laid out
                            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // The listener removes itself first, so it runs once for each
                                    // bind.
                                    layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    viewHolder.itemView.requestLayout()
                                }
                            })
                        }
                    }
                }

                is MessageViewHolder -> {
                    val cell = nullableCell as MonthCellData
                    val stats = cell.monthStats

                    val calendar = stats.calendar
                    val formattedTitle = formatCalendarTitle(
                        calendar
                    )

                    val vh = viewHolder
                    vh.titleView.text = formattedTitle
                    vh.amountView.text = currencyFormat!!.format(0L)
                    // Percent 0 is below 0.8, so the collapsed label shows the month's value in
                    // whole currency units.
                    vh.toggleView.text = formatPercentLabel(stats, 0f, false)

                    val statusText = if (DateHelper.isCurrentMonth(stats.month, stats.year)) {
                        R.string.no_trips_recorded_for_this_month
                    } else {
                        R.string.no_trips_recorded_for_this_month_yet
                    }
                    vh.subtitleView.setText(statusText)

                    vh.container.contentDescription = getString(R.string.cd_all_month_empty, formattedTitle)
                }

                is YtdHeaderHolder -> {
                    val cell = nullableCell as YtdCellData
                    val year = cell.year.toString()

                    // Set the year label text
                    viewHolder.yearView().text = year
                }
            }
        }

        /**
         * Builds one holder type per CellType; the expandable holders also become their own click
         * and long-click listeners.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            lateinit var vh: RecyclerView.ViewHolder
            when {
                viewType == CellType.StandardMonthIncomplete.ordinal -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_todo_thermometer, parent, false)
                    // The animation time sets the holder's expand and collapse duration.
                    val holder = ThermometerViewHolder(itemView, shortAnimTime.toLong())
                    vh = holder

                    // The holder forwards clicks and long clicks to its `CellListener`
                    vh.itemView.setOnClickListener(holder)
                    vh.itemView.setOnLongClickListener(holder)
                }

                viewType == CellType.StandardMonthComplete.ordinal -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_todo_triptype, parent, false)

                    val holder = MonthDriveViewHolder(itemView, shortAnimTime.toLong())
                    vh = holder

                    vh.itemView.setOnClickListener(holder)
                    vh.itemView.setOnLongClickListener(holder)
                }

                viewType == CellType.StandardMonthNoDrivesCurrent.ordinal -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_empty_action, parent, false)

                    val holder = MonthActionViewHolder(itemView, shortAnimTime.toLong())
                    vh = holder

                    vh.itemView.setOnClickListener(holder)
                    vh.itemView.setOnLongClickListener(holder)
                }

                viewType == CellType.StandardMonthNoDrives.ordinal -> {
                    val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_empty_month, parent, false)
                    vh = MessageViewHolder(v)
                }

                viewType == CellType.SampleMonth.ordinal -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_sample_month, parent, false)
                    vh = SampleMonthViewHolder(v)
                }

                viewType == CellType.YtdStats.ordinal -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_year, parent, false)
                    // Receives the whole-currency format, display scale and paid flag at creation,
                    // so these must be set before the first year cell is created.
                    val holder = YearViewHolder(
                        v,
                        shortAnimTime.toLong(),
                        wholeCurrencyFormat!!,
                        displayScale,
                        reportsEnabled
                    )
                    vh = holder

                    vh.itemView.setOnClickListener(holder)
                    vh.itemView.setOnLongClickListener(holder)
                }

                viewType == CellType.YtdHeader.ordinal -> {
                    val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_header_ytd, parent, false)
                    vh = YtdHeaderHolder(v)
                }

                else -> {
                    Logger2.debug("Unknown view type=%s", viewType)
                }
            }
            return vh
        }

        override fun getItemCount(): Int {
            // One row per cell.
            return cells.size
        }
    }

    companion object {
        /**
         * Source label sent with every report request from this screen.
         */
        private const val MONTH_LIST_SOURCE_TITLE = "Month List"

        /**
         * Used before onAttach and after onDetach, so callbacks is never null.
         */
        private val NO_OP_CALLBACKS: Callbacks = object : Callbacks {
            override fun updateNavigationBar() {}
        }

        /**
         * Companion state, shared by all instances of this fragment.
         */
        private var accessibilityHelper: AccessibilityHelper? = null

        private fun hideView(v: View) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            v.visibility = View.INVISIBLE
        }
    }

}
