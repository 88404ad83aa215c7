/*
 * Requests emailed drive-activity reports from the server and turns each outcome into user
 * feedback and analytics. Each request method asks ApiClient2 for a bolts Task of Int tied to the
 * current user's object id. It then attaches a continuation on the UI thread executor that logs
 * failures, shows a result dialog or snackbar, and records tracking events. The suspend variants
 * also resume their coroutine from inside that continuation, so callers wait for the server's
 * answer. The "Report Requested" behaviour is recorded synchronously right after each request is
 * scheduled, so it fires before the outcome is known and whether or not the request succeeds.
 */
package app.report

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import analytics.AvoEvents
import app.analytics2.AnalyticsCoreManager
import app.analytics2.ApiClient2
import app.analytics2.UserManager
import app.purpose.ui.SuccessSnackBar
import app.util.ActivityListener
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger2
import bolts.Continuation
import bolts.Task
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless singleton; every user detail, such as object id, email and month stats, is read from
 * UserManager at call time, so results follow whichever user is current when a method runs.
 */
object UserUtilities {


    /**
     * Monthly report for the user's own email. monthNumber is zero-based like Calendar.MONTH,
     * which the tracker below falls back to, so January arrives as 0 and is sent as 1.
     */
    @JvmStatic
    fun emailMonthlyReport(
            activity: Activity,
            progress: ActivityListener,
            monthDisplay: String,
            monthNumber: Int,
            yearNumber: Int,
            source: String,
            numberOfDrivesInCurrentMonth: Int,
            screen: AvoEvents.PageType,
            reportVersion: AvoEvents.ReportVersion
    ) {
        // Progress is put into its submitting state before the request and cleared with
        // onActivityStarted as the first step of the continuation, on both the success and failure
        // paths.
        progress.onUpdate(activity, R.string.info_submitting, R.string.loading)
        // The last argument flags a month with no drives: a count of 0 sends true, any other count
        // sends false.
        val apiTask = ApiClient2.submitIntRangeFlagged(activity, UserManager.getCurrentObjectId(), monthNumber + 1,
                yearNumber, numberOfDrivesInCurrentMonth == 0)

        // UI_THREAD_EXECUTOR makes the dialog and snackbar code below run on the main thread,
        // which Android views require.
        apiTask.continueWith(Continuation<Int, Void?> { task ->

            progress.onActivityStarted(activity)

            if (task.isFaulted || task.isCancelled) {

                // The drive activity was not successfully emailed, or an
                // authentication error has occurred.

                Logger2.logError(task.error, "Error emailing drive activity")


                // Only an AuthenticationStatusException carries a status code; every other error,
                // including cancellation with a null error, yields 0, which later falls through to
                // the generic error dialog.
                val StatusCode =
                        if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0
                // Only a SocketTimeoutException is reported as TIMEOUT; authentication failures
                // and cancellations are all reported as SERVER_ERROR. Monthly submissions pass 1
                // where annual ones pass 12.
                AvoEvents.trackReportSubmissionFailed(
                        if (task.error is SocketTimeoutException) AvoEvents.SubmissionError.TIMEOUT else AvoEvents.SubmissionError.SERVER_ERROR,
                        numberOfDrivesInCurrentMonth,
                        AvoEvents.DurationType.MONTHLY,
                        1,
                        AvoEvents.RecipientType.EMAIL,
                        screen,
                        AvoEvents.Platform.ANDROID
                )
                buildMonthlyResultDialog(activity, false, StatusCode, monthDisplay, false, "")

                trackMonthlyReport(activity, monthNumber, yearNumber, source, false,StatusCode)

            } else {

                // The drive activity was successfully emailed.
                var youHaveBeenRefunded = false;
                // Both 200 and 201 count as success. Any other result, for example 203, leaves the
                // flag false, so the dialog builder treats it as a failure and uses the result as
                // its status code.
                if (task.result == 200 || task.result == 201) {
                    //refunded
                    youHaveBeenRefunded = true
                }
                // The snackbar flag is true here, but the snackbar only appears when
                // youHaveBeenRefunded is true. Otherwise the same call shows an error dialog
                // chosen by task.result.
                buildMonthlyResultDialog(activity, youHaveBeenRefunded,
                        task.result, monthDisplay, true, activity.getString(R.string.refund_text, monthDisplay))


                // The status code is always 0 on this path, even when task.result was not a
                // success value.
                trackMonthlyReport(activity, monthNumber, yearNumber, source, youHaveBeenRefunded, 0)

                // The success analytics event is sent for any completed task, including results
                // the dialog treated as errors.
                AvoEvents.submitReport(numberOfDrivesInCurrentMonth, AvoEvents.DurationType.MONTHLY,
                        AvoEvents.RecipientType.EMAIL, screen, reportVersion, AvoEvents.Platform.ANDROID, 1)
            }
            // The continuation must return a value of type Void?, so null is its only possible
            // result.
            null
        }, Task.UI_THREAD_EXECUTOR
        )

        // This runs immediately after scheduling, not after the server responds.
        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Variant without the empty-month flag and without the submission analytics events. Only a
     * result of exactly 200 counts as success here, so 201 produces the generic error dialog.
     */
    @JvmStatic
    fun emailMonthlyReportWithoutSummary(
            activity: Activity,
            progress: ActivityListener,
            monthDisplay: String,
            monthNumber: Int,
            yearNumber: Int,
            source: String
    ) {
        progress.onUpdate(activity, R.string.info_submitting, R.string.loading)

        // The month is sent as monthNumber + 1, the same conversion from zero-based months used in
        // emailMonthlyReport.
        val apiTask = ApiClient2.submitIntRange(activity, UserManager.getCurrentObjectId(), monthNumber + 1,
                yearNumber)

        apiTask.continueWith(Continuation<Int, Void?> { task ->

            progress.onActivityStarted(activity)

            if (task.isFaulted || task.isCancelled) {

                // The drive activity was not successfully emailed, or an
                // authentication error has occurred.

                Logger2.logError(task.error, "Error emailing drive activity")

                val StatusCode =
                        if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0

                buildMonthlyResultDialog(activity, false, StatusCode, monthDisplay, false, "")

                // The status code passed here is the authentication status or 0, never a server
                // result.
                trackMonthlyReport(activity, monthNumber, yearNumber, source, false,StatusCode)

            } else {

                // The drive activity was successfully emailed.
                buildMonthlyResultDialog(activity, task.result == 200, task.result, monthDisplay, false, "")

                // Success is tracked only for 200, matching the dialog's success check on the line
                // above.
                trackMonthlyReport(activity, monthNumber, yearNumber, source, task.result == 200, 0)
            }
            null
        }, Task.UI_THREAD_EXECUTOR
        )

        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Team-admin version of the monthly report. suspendCoroutine parks the caller until the
     * continuation calls resume. Each branch resumes exactly once, because a second resume would
     * throw IllegalStateException, and a continuation that never runs would leave the caller
     * suspended.
     */
    @JvmStatic
    suspend fun emailMonthlyReportToTeam(activity: Activity,
                                         progress: ActivityListener,
                                         monthDisplay: String,
                                         monthNumber: Int,
                                         yearNumber: Int,
                                         source: String,
                                         numberOfDrivesInCurrentMonth: Int,
                                         screen: AvoEvents.PageType,
                                         reportVersion: AvoEvents.ReportVersion) = suspendCoroutine<ReportKind> {
        progress.onUpdate(activity, R.string.info_submitting, R.string.loading)
        // Unlike the personal monthly request, no empty-month flag is sent.
        val apiTask = ApiClient2.submitIntRangeWithLimit(activity, UserManager.getCurrentObjectId(), monthNumber + 1,
                yearNumber)

        apiTask.continueWith(Continuation<Int, Void?> { task ->

            progress.onActivityStarted(activity)


            if (task.isFaulted || task.isCancelled) {
                // The drive activity was not successfully emailed, or an
                // authentication error has occurred.
                Logger2.logError(task.error, "Error emailing drive activity")

                val StatusCode =
                        if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0

                // Same failure classification as the personal report, but with TEAM_ADMIN as the
                // recipient type.
                AvoEvents.trackReportSubmissionFailed(
                        if (task.error is SocketTimeoutException) AvoEvents.SubmissionError.TIMEOUT else AvoEvents.SubmissionError.SERVER_ERROR,
                        numberOfDrivesInCurrentMonth,
                        AvoEvents.DurationType.MONTHLY,
                        1,
                        AvoEvents.RecipientType.TEAM_ADMIN,
                        screen,
                        AvoEvents.Platform.ANDROID
                )
                buildMonthlyResultDialog(activity, false, StatusCode, monthDisplay, false, "")

                trackMonthlyReport(activity, monthNumber, yearNumber, source, false,StatusCode)
                // The failure path resumes with a ReportKind rather than an exception, so callers
                // learn about a failure only through the dialog already shown.
                it.resume(ReportKind.ReportKindMonthly)
            } else {

                // The drive activity was successfully emailed.
                var youHaveBeenRefunded = false;
                // The same 200 and 201 success rule as in emailMonthlyReport.
                if (task.result == 200 || task.result == 201) {
                    //refunded
                    youHaveBeenRefunded = true
                }

                // The refund text uses the team string resource, formatted with the month label.
                buildMonthlyResultDialog(activity, youHaveBeenRefunded,
                        task.result, monthDisplay, true, activity.getString(R.string.refund_text_team, monthDisplay))

                trackMonthlyReport(activity, monthNumber, yearNumber, source, youHaveBeenRefunded, 0)

                AvoEvents.submitReport(numberOfDrivesInCurrentMonth, AvoEvents.DurationType.MONTHLY,
                        AvoEvents.RecipientType.TEAM_ADMIN, screen, reportVersion, AvoEvents.Platform.ANDROID, 1)


                // The success path resumes with a different ReportKind value than the failure path
                // does.
                it.resume(ReportKind.ReportKindYearly)
            }

            null
        }, Task.UI_THREAD_EXECUTOR
        )
        // Recorded before the coroutine resumes, because the continuation runs later on the UI
        // thread.
        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Preview request for an explicit list of drive ids. No UI is shown here; the caller receives
     * the raw Int result as Result.success, or the task's error as Result.failure.
     */
    @JvmStatic
    suspend fun sendEmailReportPreviewForSeveralDrives(activity: Activity,
                            allSelectedDrives: List<String>,
                            isFull: Boolean) = suspendCoroutine<Result<Int>> {

        // isFull is passed straight through to the request; this file does not interpret it.
        val apiTask = ApiClient2.submitStringList(activity, UserManager.getCurrentObjectId(), allSelectedDrives,
                isFull)

        apiTask.continueWith(Continuation<Int, Void?> { task ->
            if (task.isFaulted || task.isCancelled) {
                // A cancelled task holds no error, so it resumes with a CancellationException.
                it.resume(Result.failure(task.error ?: CancellationException("Report request was cancelled")))
            } else {
                // task.result is not checked here, so any status the server returns counts as
                // success at this level and the caller must interpret it.
                it.resume(Result.success(task.result))
            }

            null
        }, Task.UI_THREAD_EXECUTOR
        )

        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Preview request for several months. The map is passed unchanged with a fixed false flag, and
     * the result is wrapped the same way as in the drive-list preview.
     */
    @JvmStatic
    suspend fun sendEmailReportPreviewForSeveralMonths(activity: Activity,
                            stringIntegerMap: Map<Int, List<Int>>) = suspendCoroutine<Result<Int>> {

        val apiTask = ApiClient2.submitIntListMap(activity, UserManager.getCurrentObjectId(),
                stringIntegerMap, false)

        apiTask.continueWith(Continuation<Int, Void?> { task ->
         if (task.isFaulted || task.isCancelled) {
                // A cancelled task has a null error, and Result.failure needs a non-null
                // Throwable, so a CancellationException stands in for it.
                it.resume(Result.failure(task.error ?: CancellationException("Report request was cancelled")))
            } else {
                it.resume(Result.success(task.result))
            }

            null
        }, Task.UI_THREAD_EXECUTOR
        )

        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Team version of the drive-list request. It uses the plain endpoint without the isFull flag
     * and otherwise behaves like sendEmailReportPreviewForSeveralDrives.
     */
    @JvmStatic
    suspend fun sendEmailReportTeamsForSeveralDrives(activity: Activity,
                               allSelectedDrives: List<String>)= suspendCoroutine<Result<Int>> {

        val apiTask = ApiClient2.submitStringListPlain(activity, UserManager.getCurrentObjectId(), allSelectedDrives)

        apiTask.continueWith(Continuation<Int, Void?> { task ->
            if (task.isFaulted || task.isCancelled) {
                it.resume(Result.failure(task.error ?: CancellationException("Report request was cancelled")))
            } else {
                it.resume(Result.success(task.result))
            }

            null
        }, Task.UI_THREAD_EXECUTOR
        )

        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Team version of the several-months request, using the plain endpoint with no extra flag.
     */
    @JvmStatic
    suspend fun sendEmailReportTeamsForSeveralMonths(activity: Activity,
                               stringIntegerMap: Map<Int, List<Int>>) = suspendCoroutine<Result<Int>> {

        val apiTask = ApiClient2.submitIntListMapPlain(activity, UserManager.getCurrentObjectId(),
                stringIntegerMap)

        apiTask.continueWith(Continuation<Int, Void?> { task ->
            if (task.isFaulted || task.isCancelled) {
                it.resume(Result.failure(task.error ?: CancellationException("Report request was cancelled")))
            } else {
                it.resume(Result.success(task.result))
            }

            null
        }, Task.UI_THREAD_EXECUTOR
        )

        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Sends only yearNumber and shows the yearly result dialogs, despite the method's name.
     * Success requires a result of exactly 200.
     */
    @JvmStatic
    fun emailSingleMonthReport(
            activity: Activity,
            progress: ActivityListener,
            yearNumber: Int,
            source: String
    ) {
        // Email the yearly drive activities summary.

        progress.onUpdate(activity, R.string.info_submitting, R.string.loading)
        val apiTask = ApiClient2.submitInt(activity, UserManager.getCurrentObjectId(), yearNumber)

        apiTask.continueWith(Continuation<Int, Void?> { task ->
            progress.onActivityStarted(activity)

            if (task.isFaulted || task.isCancelled) {
                Logger2.logError(task.error, "Error emailing drive activity")

                val StatusCode =
                        if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0

                buildYearlyResultDialog(activity, false, StatusCode, yearNumber.toString(), false, "")

                // Appending "" to the year string leaves it unchanged; the selection passed to the
                // tracker is just the year digits.
                trackAnnualReport(activity, source, yearNumber.toString() + "", false,StatusCode)
            } else {

                buildYearlyResultDialog(activity, task.result == 200, task.result, yearNumber.toString(), false, "")
                // On this path the tracker gets task.result as its status code, whereas the
                // monthly methods always pass 0 after a completed task.
                trackAnnualReport(activity, source, yearNumber.toString() + "", task.result == 200,task.result)
            }
            null
        }, Task.UI_THREAD_EXECUTOR
        )
        ApiClient2.recordUserBehavior(activity, "Report Requested")
    }

    fun emailAnnualReport(
            activity: Activity,
            progress: ActivityListener,
            yearNumber: Int,
            source: String,
            numberOfDrivesInYear: Int,
            reportVersion: AvoEvents.ReportVersion
    ) {
        // Email the yearly drive activities summary.

        progress.onUpdate(activity, R.string.info_submitting, R.string.loading)

        // A year with no drives sends true for the flag, mirroring the monthly empty-month flag.
        val apiTask = ApiClient2.submitIntFlagged(activity, UserManager.getCurrentObjectId(),
                yearNumber, numberOfDrivesInYear == 0)

        apiTask.continueWith(Continuation<Int, Void?> { task ->
            progress.onActivityStarted(activity)

            if (task.isFaulted || task.isCancelled) {

                Logger2.logError(task.error, "Error emailing drive activity")

                val StatusCode =
                        if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0

                // Annual failures are always reported with the MONTHLY_SUMMARIES page type and 12
                // where monthly reports pass 1.
                AvoEvents.trackReportSubmissionFailed(
                        if (task.error is SocketTimeoutException) AvoEvents.SubmissionError.TIMEOUT else AvoEvents.SubmissionError.SERVER_ERROR,
                        numberOfDrivesInYear,
                        AvoEvents.DurationType.ANNUAL,
                        12,
                        AvoEvents.RecipientType.EMAIL,
                        AvoEvents.PageType.MONTHLY_SUMMARIES,
                        AvoEvents.Platform.ANDROID
                )
                buildYearlyResultDialog(activity, false, StatusCode, yearNumber.toString(), false, "")
                trackAnnualReport(activity, source, yearNumber.toString() + "", false,StatusCode)

            } else {

                var youHaveBeenRefunded = false;
                // 200 or 201 shows the refund snackbar with the year as its label. Any other
                // completed result is shown as an error dialog, with 203 selecting the upgrade
                // message.
                if (task.result == 200 || task.result == 201) {
                    //refunded
                    youHaveBeenRefunded = true
                }

                buildYearlyResultDialog(activity, youHaveBeenRefunded,
                        task.result, yearNumber.toString(), true, activity.getString(R.string.refund_text, yearNumber.toString()))

                trackAnnualReport(activity, source, yearNumber.toString() + "", youHaveBeenRefunded,task.result)

                AvoEvents.submitReport(numberOfDrivesInYear, AvoEvents.DurationType.ANNUAL,
                        AvoEvents.RecipientType.EMAIL, AvoEvents.PageType.MONTHLY_SUMMARIES,
                        reportVersion, AvoEvents.Platform.ANDROID, 12)
            }
            null
        }, Task.UI_THREAD_EXECUTOR
        )
        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Team-admin yearly report that both shows UI and returns the outcome. The caller gets
     * Result.success(task.result) even when the dialog treated that result as a failure, and
     * Result.failure after the error dialog has been shown.
     */
    suspend fun sendEmailYearReportToTeam(
            activity: Activity,
            progress: ActivityListener,
            yearNumber: Int,
            driveIds: List<Int>,
            source: String,
            numberOfDrivesInYear: Int,
            reportVersion: AvoEvents.ReportVersion
    ) = suspendCoroutine<Result<Int>> {
        // Email the yearly drive activities summary to the team admin.

        progress.onUpdate(activity, R.string.info_submitting, R.string.loading)
        // driveIds is forwarded unchanged; nothing here checks whether it is empty.
        val apiTask = ApiClient2.submitIntWithList(activity, UserManager.getCurrentObjectId(), yearNumber, driveIds)

        apiTask.continueWith(Continuation<Int, Void?> { task ->
            progress.onActivityStarted(activity)


            if (task.isFaulted || task.isCancelled) {

                Logger2.logError(task.error, "Error emailing drive activity")

                val StatusCode =
                        if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0

                AvoEvents.trackReportSubmissionFailed(
                        if (task.error is SocketTimeoutException) AvoEvents.SubmissionError.TIMEOUT else AvoEvents.SubmissionError.SERVER_ERROR,
                        numberOfDrivesInYear,
                        AvoEvents.DurationType.ANNUAL,
                        12,
                        AvoEvents.RecipientType.TEAM_ADMIN,
                        AvoEvents.PageType.MONTHLY_SUMMARIES,
                        AvoEvents.Platform.ANDROID
                )
                buildYearlyResultDialog(activity, false, StatusCode, yearNumber.toString(), false, "")
                trackAnnualReport(activity, source, yearNumber.toString() + "", false,StatusCode)
                // The same null-error fallback as the preview methods, so Result.failure always
                // has a Throwable.
                it.resume(Result.failure(task.error ?: CancellationException("Report request was cancelled")))
            } else {

                var youHaveBeenRefunded = false;
                if (task.result == 200 || task.result == 201) {
                    //refunded
                    youHaveBeenRefunded = true
                }

                buildYearlyResultDialog(activity, youHaveBeenRefunded,
                        task.result, yearNumber.toString(), true, activity.getString(R.string.refund_text_team, yearNumber.toString()))

                trackAnnualReport(activity, source, yearNumber.toString() + "", youHaveBeenRefunded,task.result)

                AvoEvents.submitReport(numberOfDrivesInYear, AvoEvents.DurationType.ANNUAL,
                        AvoEvents.RecipientType.TEAM_ADMIN, AvoEvents.PageType.MONTHLY_SUMMARIES,
                        reportVersion, AvoEvents.Platform.ANDROID, 12)
                // Resumed only after the dialog and analytics calls, so the caller continues once
                // the UI feedback is already visible.
                it.resume(Result.success(task.result))
            }
            null
        }, Task.UI_THREAD_EXECUTOR
        )
        ApiClient2.recordUserBehavior(activity, "Report Requested")

    }

    /**
     * Builds and sends the monthly request event. The month stats for the requested month enrich
     * the properties and gate the three extra report events.
     */
    private fun trackMonthlyReport(context: Context,
                                   monthNumber: Int,
                                   yearNumber: Int,
                                   source: String?,
                                   success: Boolean,
                                   StatusCode: Int) {
        // A null source means nothing is tracked at all, not even the behaviour event.
        if (source == null) {
            return;
        }

        val now = Calendar.getInstance()
        var monthToTrack = monthNumber
        var yearToTrack = yearNumber
        // A non-positive year or negative month is replaced by the current month and year, but
        // only for the stats lookup. The labels below still use the original arguments.
        if (yearNumber <= 0 || monthNumber < 0) {
            monthToTrack = now.get(Calendar.MONTH)
            yearToTrack = now.get(Calendar.YEAR)
        }
        val stats = UserManager.getMonthStats(monthToTrack, yearToTrack)
        // Counts as fully classified only when stats exist and the ratio reaches 1; for example,
        // 0.95 gives false, and a missing stats object also gives false.
        var fullyClassified = stats != null && stats.percentClassifiedValue() >= 1

        var obj = JSONObject()

        // A JSONException is logged and the events are still sent with whatever properties were
        // added before it.
        try {
            obj.put("Source", source)
            obj.put("100% Classified", fullyClassified)
            obj.put("Success", success)
            obj.put("Status Code", StatusCode)
            // Without stats, the event carries only the four base properties.
            if (stats != null) {
                obj.put("Months From Current", stats.monthsSinceNow())
                obj.put("Month Label", stats.calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()))
                obj.put("Year Label", yearNumber.toString())
                obj.put("Month Value", monthNumber)
            }
        } catch (e: JSONException) {
            Logger2.logException(e)
        }
        ApiClient2.recordUserBehavior(context, "app_EmailRequestSent")
        AnalyticsCoreManager.getInstance().trackMixpanel("app_EmailRequestSent", obj)
        // All three extra events are skipped when stats are missing. The report content is the
        // short month name in the default locale, directly followed by the year digits with no
        // separator.
        if (stats != null) {
            AnalyticsCoreManager.getInstance().trackBrazeEvent(context, "Report Sent", AnalyticsCoreManager.getInstance().buildThreeStringProperties("Report Content", stats.calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + yearNumber, "Report Type", "Monthly", "Requested From", source))
            val hashMap1 = HashMap<String, Any>()
            hashMap1["Type"] = "Monthly"
            AnalyticsCoreManager.getInstance().logAppsFlyerEvent(context, "Send Report", hashMap1)
            AnalyticsCoreManager.getInstance().trackAdjustEvent("ADJUST_EVENT_TOKEN", hashMap1)
        }
    }

    /**
     * Annual counterpart of trackMonthlyReport. It needs no stats, so all its events are always
     * sent.
     */
    private fun trackAnnualReport(context: Context,
                                  source: String,
                                  selection: String,
                                  succeeded: Boolean,
                                  StatusCode: Int) {
        val props = JSONObject()
        try {
            props.put("Source", source)
            props.put("Selection", selection)
            props.put("Success", succeeded)
            props.put("Status Code", StatusCode)
        } catch (e: JSONException) {
            Logger2.logException(e)
        }

        AnalyticsCoreManager.getInstance().trackMixpanel("app_EmailRequestSent", props)
        // The report content is the selection string followed by " YTD", for example the year
        // digits and then YTD.
        AnalyticsCoreManager.getInstance().trackBrazeEvent(context, "Report Sent", AnalyticsCoreManager.getInstance().buildThreeStringProperties("Report Type", "Annual", "Requested From", source, "Report Content", "$selection YTD"))

        val hashMap = HashMap<String, Any>()
        hashMap["Type"] = "Yearly"
        AnalyticsCoreManager.getInstance().logAppsFlyerEvent(context, "Send Report", hashMap)
        AnalyticsCoreManager.getInstance().trackAdjustEvent("ADJUST_EVENT_TOKEN", hashMap)
    }

    /**
     * Chooses the feedback for a yearly request. Success with the snackbar flag shows a snackbar;
     * success without it shows a confirmation dialog; status 203 shows the upgrade error; anything
     * else, including 0, shows the generic error.
     */
    private fun buildYearlyResultDialog(activity: Activity,
                                        succeeded: Boolean,
                                        StatusCode: Int,
                                        yearDisplay: String,
                                        showSnackBar: Boolean,
                                        snackBarMessage: String) {
        // Returns before any UI is built when the activity is reported as no longer alive, so no
        // dialog is attached to it.
        if (!Utilities.isActivityAlive(activity)) {
            return
        }

        val builder = AlertDialog.Builder(activity, R.style.App_AlertDialog)
        // A null listener means the OK button only closes the dialog.
        builder.setPositiveButton(R.string.ok, null)
        val rootView = activity.findViewById<View>(android.R.id.content)
        if (succeeded && showSnackBar) {
            // The snackbar is anchored to the activity's content view, and !! throws if that view
            // is missing.
            SuccessSnackBar.create(rootView!!, snackBarMessage).show()
        } else if (succeeded) {
            // The confirmation message names the year and the email address held by UserManager
            // for the current user.
            val dialog = builder.setTitle(R.string.request_submitted_year)
                    .setMessage(activity.getString(R.string.message_year_activity_emailed, yearDisplay, UserManager.getCurrentEmail()))
                    .show()

            val window = dialog.window
            // The background is set through the window of the dialog that is already shown; the
            // safe call skips this when the dialog has no window.
            window?.setBackgroundDrawableResource(R.drawable.solid_white_drawing)
        } else if (StatusCode == 203) {
            val dialog = builder.setTitle(R.string.email_error_title)
                    .setMessage(activity.getString(R.string.message_year_activity_email_error_upgrade, yearDisplay))
                    .show()
            val window = dialog.window
            window?.setBackgroundDrawableResource(R.drawable.solid_white_drawing)
        } else {
            val dialog = builder.setTitle(R.string.email_error_title)
                    .setMessage(R.string.message_year_activity_email_error)
                    .show()
            val window = dialog.window
            window?.setBackgroundDrawableResource(R.drawable.solid_white_drawing)
        }

    }

    /**
     * Monthly twin of buildYearlyResultDialog, with the same branch order and guard. Only the
     * title and message resources differ, and the messages are formatted with the month label.
     */
    private fun buildMonthlyResultDialog(activity: Activity,
                                         succeeded: Boolean,
                                         StatusCode: Int,
                                         monthDisplay: String,
                                         showSnackBar: Boolean,
                                         snackBarMessage: String) {
        if (!Utilities.isActivityAlive(activity)) {
            return
        }

        val builder = AlertDialog.Builder(activity, R.style.App_AlertDialog)
        builder.setPositiveButton(R.string.ok, null)
        val rootView = activity.findViewById<View>(android.R.id.content)
        // A failed or non-refunded result never reaches the snackbar, whatever the showSnackBar
        // flag says.
        if (succeeded && showSnackBar) {
            SuccessSnackBar.create(rootView!!, snackBarMessage).show()
        } else if (succeeded) {
            val dialog = builder.setTitle(R.string.request_submitted)
                    .setMessage(activity.getString(R.string.message_drive_activity_emailed, monthDisplay, UserManager.getCurrentEmail()))
                    .show()

            val window = dialog.window
            window?.setBackgroundDrawableResource(R.drawable.solid_white_drawing)
        } else if (StatusCode == 203) {
            val dialog = builder.setTitle(R.string.email_error_title)
                    .setMessage(activity.getString(R.string.message_drive_activity_email_error_upgrade, monthDisplay))
                    .show()

            val window = dialog.window
            window?.setBackgroundDrawableResource(R.drawable.solid_white_drawing)
        } else {
            val dialog = builder.setTitle(R.string.email_error_title)
                    .setMessage(R.string.message_drive_activity_email_error)
                    .show()

            val window = dialog.window
            window?.setBackgroundDrawableResource(R.drawable.solid_white_drawing)
        }
    }


}
