/*
 * Wraps four report-submission calls on ApiClient2, each yielding a bolts Task<Int> holding an
 * HTTP status code, as suspend functions returning Result<Int>. Each send method starts its
 * request and attaches a continuation that runs on Task.UI_THREAD_EXECUTOR. It then calls
 * recordUserBehavior with "Report Requested" without waiting for the response. When the task
 * completes, the continuation logs analytics through logMonthlyReportSent or logYearReportSent,
 * and for the preview and teams methods also through AvoEvents. It then resumes the coroutine
 * once: with the status code on success, or with the task error on failure. Month arguments are
 * zero-based and are sent to the API as month + 1.
 */
package app.report

import android.content.Context
import analytics.AvoEvents
import analytics.AvoEvents.DurationType
import analytics.AvoEvents.PageType
import analytics.AvoEvents.Platform
import analytics.AvoEvents.RecipientType
import analytics.AvoEvents.ReportVersion
import analytics.AvoEvents.SubmissionError
import app.analytics2.AnalyticsCoreManager
import app.analytics2.ApiClient2
import app.analytics2.UserManager
import bolts.Continuation
import bolts.Task
import com.cyronia.iqauthentication.AuthenticationStatusException
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * ReportEmailer handles sending generated reports to the report email endpoint.
 * All send methods return [Result].
 */
object ReportEmailer {

    /**
     * Builds one analytics event for a monthly send attempt and sends it to several trackers. The
     * Mixpanel event and the user-behavior record go out whenever source is non-null. The Braze,
     * AppsFlyer and Adjust events go out only when UserManager has stats for the chosen month.
     */
    private fun logMonthlyReportSent(context: Context?,
                                     month: Int,
                                     year: Int,
                                     source: String?,
                                     success: Boolean,
                                     statusCode: Int) {
        // A null source suppresses every event below, including the failure logs from the send
        // methods.
        if(source == null) return

        // Calendar.MONTH is zero-based, the same convention as the month parameter, so fallback
        // values can go to getMonthStats unchanged.
        val myCalendar = Calendar.getInstance()
        var useMonth: Int
        var useYear: Int
        // Month and year fall back together: month -1 with a valid year, or month 0 with year 0,
        // both switch to the current month and year.
        if (month >= 0 && year > 0) {
            useMonth = month
            useYear = year
        } else {
            // fall back to the current month/year
            useMonth = myCalendar.get(Calendar.MONTH)
            useYear = myCalendar.get(Calendar.YEAR)
        }
        val monthStats = UserManager.getMonthStats(useMonth, useYear)

        // True only when stats exist and the value is at least 1; 0.99 or missing stats both give
        // false.
        val is100Classified = monthStats != null && monthStats.percentClassifiedValue() >= 1

        val properties = JSONObject()
        // A JSONException is only logged, so the event still goes out with whatever properties
        // were put before the failure.
        try {
            properties.put("Source", source)
            properties.put("100% Classified", is100Classified)
            properties.put("Success", success)
            properties.put("Status Code", statusCode)

            // Year Label and Month Value come from the year and month arguments as passed, not
            // from useYear and useMonth.
            if(monthStats != null) {
                properties.put("Months From Current", monthStats.monthsSinceNow())
                properties.put("Month Label", monthStats.calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()))
                properties.put("Year Label", Integer.toString(year))
                properties.put("Month Value", month)
            }
        } catch (e: JSONException) {
            Logger2.logException(e)
        }

        // The same event name is used for both the behavior record and the Mixpanel event below.
        ApiClient2.recordUserBehavior(context, "app_EmailRequestSent")

        AnalyticsCoreManager.getInstance().trackMixpanel("app_EmailRequestSent", properties)

        if(monthStats != null) {
            // Report Content joins the short month name and the year digits with no separator
            // between them.
            AnalyticsCoreManager.getInstance().trackBrazeEvent(context,
                                                               "Report Sent",
                                                               AnalyticsCoreManager.getInstance()
                                                                       .buildThreeStringProperties("Report Content",
                                                                                                   monthStats.calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + year.toString(),
                                                                                                   "Report Type",
                                                                                                   "Monthly",
                                                                                                   "Requested From",
                                                                                                   source))

            // One map is shared by AppsFlyer and Adjust, so both receive Type set to Monthly.
            val afProperties: MutableMap<String, Any> = HashMap()

            afProperties["Type"] = "Monthly"
            AnalyticsCoreManager.getInstance().logAppsFlyerEvent(context,
                                                                 "Send Report",
                                                                 afProperties)

            AnalyticsCoreManager.getInstance().trackAdjustEvent("ADJUST_EVENT_TOKEN",
                                                                afProperties)


        }
    }

    /**
     * Unlike the monthly logger, this one has no null-source guard, does not call
     * recordUserBehavior, and does not depend on any month stats.
     */
    private fun logYearReportSent(context: Context?,
                                  source: String?,
                                  selection: String,
                                  success: Boolean,
                                  statusCode: Int) {
        val properties = JSONObject()
        // As in the monthly logger, a JSONException is only logged and the partly filled
        // properties are still tracked.
        try {
            properties.put("Source", source)
            properties.put("Selection", selection)
            properties.put("Success", success)
            properties.put("Status Code", statusCode)

        } catch (e: JSONException) {
            Logger2.logException(e)
        }

        AnalyticsCoreManager.getInstance().trackMixpanel("app_EmailRequestSent", properties)

        // Report Content is the selection followed by " YTD"; for a year N passed as its string,
        // it reads "N YTD".
        AnalyticsCoreManager.getInstance().trackBrazeEvent(context, "Report Sent", AnalyticsCoreManager.getInstance().buildThreeStringProperties(
                "Report Type", "Annual",
                "Requested From", source,
                "Report Content", "${selection} YTD"))

        // The same map goes to AppsFlyer and Adjust, both tagged Yearly.
        val afProperties: MutableMap<String, Any> = HashMap()
        afProperties["Type"] = "Yearly"
        AnalyticsCoreManager.getInstance().logAppsFlyerEvent(context, "Send Report", afProperties)
        AnalyticsCoreManager.getInstance().trackAdjustEvent("ADJUST_EVENT_TOKEN",
                                                            afProperties)
    }

    /**
     * Sends a monthly report preview to the email endpoint.
     *
     * @param month    zero-based month index (0 = January).
     * @param year     full year value.
     * @param source   screen where the request originated.
     * @param flag     report flag; zero sets the request's boolean option, also reported to analytics.
     * @param pageType page context for analytics.
     * @param version  report version.
     * @return Result wrapping the HTTP response code, or an error.
     */
    suspend fun sendEmailMonthlyPreview(context: Context?,
                                        month: Int,
                                        year: Int,
                                        source: String?,
                                        flag: Int,
                                        pageType: PageType?,
                                        version: ReportVersion?): Result<Int> =
            suspendCoroutine { continuation ->
                ApiClient2.submitIntRangeFlagged(context,
                                                 UserManager.getCurrentObjectId(),
                                                 month + 1,
                                                 year,
                                                 flag == 0).continueWith(object : Continuation<Int, Void?> {
                    // Faulted and cancelled tasks share one path. A cancelled task carries no
                    // error, so its status code falls to 0 and the failure is a fresh
                    // CancellationException.
                    override fun then(task: Task<Int>): Void? {
                        if (task.isFaulted || task.isCancelled) {
                            Logger2.logError(task.error,
                                                            "Failed while sending monthly preview to email!")

                            // Only an AuthenticationStatusException supplies a status code; any
                            // other error, or none, reports 0.
                            val errorCode = if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0

                            // A SocketTimeoutException is reported as TIMEOUT; every other
                            // failure, including cancellation, is reported as SERVER_ERROR.
                            AvoEvents.trackReportSubmissionFailed(if (task.error is SocketTimeoutException) SubmissionError.TIMEOUT else SubmissionError.SERVER_ERROR,
                                                                  flag,
                                                                  DurationType.MONTHLY,
                                                                  1,
                                                                  RecipientType.EMAIL,
                                                                  pageType,
                                                                  Platform.ANDROID)
                            logMonthlyReportSent(context, month, year, source, false, errorCode)

                            // The coroutine is resumed exactly once per branch, so the suspended
                            // caller always gets a value once the task completes.
                            continuation.resume(Result.failure(task.error ?: CancellationException("Monthly preview request was cancelled")))
                        } else {
                            // Analytics counts 200 or 201 as success. Any other code, such as 204,
                            // is logged as unsuccessful but still returned as Result.success, so
                            // callers must inspect the code themselves.
                            val success = task.result == 200 || task.result == 201
                            // The status code passed to the logger on this path is 0, not
                            // task.result.
                            logMonthlyReportSent(context, month, year, source, success, 0)
                            AvoEvents.submitReport(flag,
                                                   DurationType.MONTHLY,
                                                   RecipientType.EMAIL,
                                                   pageType,
                                                   version,
                                                   Platform.ANDROID,
                                                   1)

                            // The HTTP code is returned unchanged, whatever its value.
                            continuation.resume(Result.success(task.result))
                        }
                        return null
                    }
                }, Task.UI_THREAD_EXECUTOR)

                // This runs on the calling thread right after the request is started, whatever the
                // outcome of the request.
                ApiClient2.recordUserBehavior(context,"Report Requested")
            }

    /**
     * Sends a monthly report to the email endpoint.
     *
     * @param month  zero-based month index (0 = January).
     * @param year   full year value.
     * @param source screen where the request originated.
     * @return Result wrapping the HTTP response code, or an error.
     */
    suspend fun sendEmailMonthlyReport(context: Context?,
                                       month: Int,
                                       year: Int,
                                       source: String?): Result<Int> =
            suspendCoroutine { continuation ->
                ApiClient2.submitIntRange(context,
                                          UserManager.getCurrentObjectId(),
                                          month + 1,
                                          year).continueWith(object : Continuation<Int, Void?> {
                    // Same shape as the preview continuation, but no AvoEvents are sent and only
                    // 200 counts as success.
                    override fun then(task: Task<Int>): Void? {
                        if (task.isFaulted || task.isCancelled) {
                            Logger2.logError(task.error,
                                          "Failed while sending monthly report to email!")

                            // The status code comes from an AuthenticationStatusException only; it
                            // is 0 for timeouts, other errors and cancellation.
                            val errorCode = (if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0)

                    logMonthlyReportSent(context, month, year, source, false, errorCode)

                    continuation.resume(Result.failure(task.error ?: CancellationException("Monthly report request was cancelled")))
                } else {
                    // A 201 or any code other than 200 is logged as unsuccessful here, yet still
                    // returned as Result.success.
                    logMonthlyReportSent(context, month, year, source, task.result == 200, 0)

                    continuation.resume(Result.success(task.result))
                }
                return null
            }
        }, Task.UI_THREAD_EXECUTOR)
        // Called without waiting for the task, as in the other send methods.
        ApiClient2.recordUserBehavior(context,"Report Requested")
    }

    /**
     * Sends a monthly team report preview to the email endpoint.
     *
     * @param month    zero-based month index (0 = January).
     * @param year     full year value.
     * @param source   screen where the request originated.
     * @param flag     report flag reported to analytics.
     * @param pageType page context for analytics.
     * @param version  report version.
     * @return Result wrapping the HTTP response code, or an error.
     */
    suspend fun sendEmailMonthlyReportTeams(context: Context?,
                                            month: Int,
                                            year: Int,
                                            source: String?,
                                            flag: Int,
                                            pageType: PageType?,
                                            version: ReportVersion?): Result<Int> =
            suspendCoroutine { continuation ->
                ApiClient2.submitIntRangeWithLimit(context,
                                                   UserManager.getCurrentObjectId(),
                                                   month + 1,
                                                   year).continueWith(object : Continuation<Int, Void?> {
                    // Mirrors the preview path, except that analytics uses
                    // RecipientType.TEAM_ADMIN. The request goes through submitIntRangeWithLimit,
                    // which takes no flag, so flag reaches analytics only.
                    override fun then(task: Task<Int>): Void? {
                        if (task.isFaulted || task.isCancelled) {
                            Logger2.logError(task.error,
                                          "Failed while sending monthly teams report to email!")

                            val errorCode = (if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0)

                    // Timeouts map to TIMEOUT and everything else to SERVER_ERROR, with the teams
                    // recipient type.
                    AvoEvents.trackReportSubmissionFailed(if (task.error is SocketTimeoutException) SubmissionError.TIMEOUT else SubmissionError.SERVER_ERROR,
                                                          flag,
                                                          DurationType.MONTHLY,
                                                          1,
                                                          RecipientType.TEAM_ADMIN,
                                                          pageType,
                                                          Platform.ANDROID)
                    logMonthlyReportSent(context, month, year, source, false, errorCode)

                    continuation.resume(Result.failure(task.error ?: CancellationException("Teams report request was cancelled")))
                } else {
                    // Both 200 and 201 count as success for analytics; the returned Result still
                    // carries any code.
                    val success = task.result == 200 || task.result == 201
                    logMonthlyReportSent(context, month, year, source, success, 0)
                    AvoEvents.submitReport(flag,
                                                           DurationType.MONTHLY,
                                                           RecipientType.TEAM_ADMIN,
                                                           pageType,
                                                           version,
                                                           Platform.ANDROID,
                                                           1)

                    // The caller receives the raw status code even when success was false.
                    continuation.resume(Result.success(task.result))
                }
                return null
            }
        }, Task.UI_THREAD_EXECUTOR)
                // Recorded right after the request starts, not after it completes.
                ApiClient2.recordUserBehavior(context,"Report Requested")
    }

    /**
     * Sends a yearly report to the email endpoint.
     *
     * @param year   full year value.
     * @param source screen where the request originated.
     * @return Result wrapping the HTTP response code, or an error.
     */
    suspend fun sendEmailYearReport(context: Context?,
                                    year: Int,
                                    source: String?): Result<Int> =
            suspendCoroutine { continuation ->
                ApiClient2.submitInt(context,
                                         UserManager.getCurrentObjectId(),
                                         year).continueWith(object : Continuation<Int, Void?> {
                    // Yearly failures and successes go through logYearReportSent, with the year
                    // converted to a string as the selection.
                    override fun then(task: Task<Int>): Void? {
                        if (task.isFaulted || task.isCancelled) {
                            Logger2.logError(task.error, "Error while sending year report to email!")

                    // This is 0 unless the error is an AuthenticationStatusException.
                    val errorCode = (if (task.error is AuthenticationStatusException) (task.error as AuthenticationStatusException).statusCode else 0)

                    logYearReportSent(context, source, year.toString(), false, errorCode)

                    continuation.resume(Result.failure(task.error ?: CancellationException("Year report request was cancelled")))
                } else {
                    // Only 200 counts as success here. Unlike the monthly paths, the real status
                    // code is logged on success too, so a 201 is recorded as Status Code 201 with
                    // Success false.
                    val success = task.result == 200
                    logYearReportSent(context,
                                                           source,
                                                           year.toString(),
                                                           success,
                                                           task.result)
                    // The status code is returned as Result.success regardless of the success flag
                    // computed above.
                    continuation.resume(Result.success(task.result))
                }
                return null
            }
        }, Task.UI_THREAD_EXECUTOR)
                // Runs before the continuation has necessarily fired, independent of the result.
                ApiClient2.recordUserBehavior(context,"Report Requested")
    }
}
