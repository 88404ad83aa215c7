/*
 * Sends report requests to the service, leaving bodies, URLs and how a body is attached to
 * subclasses. Each public send method pairs one build Body result with one build Url builder and
 * hands both to sendReport, which runs the request in a background Bolts task. The task adds auth
 * and locale headers, uses the shared client with a longer read timeout and resolves to the HTTP
 * status code. Codes outside 200 to 206 throw AuthenticationStatusException, which faults the
 * returned task, so callers must check for that error.
 */
package app.util;

import android.content.Context;

import com.cyronia.iqauthentication.AuthenticationStatusException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.analytics2.ApiClient;
import app.analytics2.HttpClientHolder;
import app.analytics2.UserManager;
import app.prefs.Stopwatch;

import timber.log.Timber; // was ll.a_2

import bolts.Task; // was o3.i_2

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class ReportSender {

    private Task<Integer> sendReport(final Context context, final RequestBody body, final HttpUrl.Builder urlBuilder) {
        // The URL is built on the calling thread, so a bad builder fails here rather than inside
        // the task; the stopwatch also starts here, so the logged time includes waiting for a
        // background thread.
        final HttpUrl url = urlBuilder.build();
        final Stopwatch sw = new Stopwatch();
        return Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Request.Builder rb = new Request.Builder().url(url);
                applyBody(rb, body);

                ApiClient.addAuthHeaders(context, rb, false);
                // Locale headers read the current user on the background thread at send time.
                rb.header("X-MileIQ-Locale-Country", UserManager.getUser().getCountry());
                rb.header("X-MileIQ-Locale-Language", UserManager.getUser().getLanguage());

                Request request = rb.build();
                // Derives a client from the shared one with a 60 second read timeout; newBuilder
                // leaves the shared client unchanged while reusing its connection pool.
                OkHttpClient hc = HttpClientHolder.getClient(false).newBuilder().readTimeout(60, TimeUnit.SECONDS).build();
                Response response = hc.newCall(request).execute();
                try {
                    int code = response.code();

                    Timber.d("sendReportRequest code=" + code + " time=" + sw.toString());
                    // Accepts 200 through 206: 204 resolves the task with 204, while 207, 301 or
                    // 500 throw and fault it.
                    if (code < 200 || code >= 207) {
                        throw new AuthenticationStatusException(code, "sendReportRequest", url);
                    }
                    return code;
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * sendMonthlyReport, sendBatchReport, sendMappedReport and sendSingleReport all target
     * buildMonthUrl; here year and month become buildMonthBody's first two arguments.
     */
    public Task<Integer> sendMonthlyReport(final Context context, int year, int month, boolean filterBusiness) {
        return sendReport(context, buildMonthBody(year, month, filterBusiness), buildMonthUrl());
    }

    public Task<Integer> sendBatchReport(final Context context, final List<String> guids, final boolean filterBusiness) {
        return sendReport(context, buildIdsBody(guids, filterBusiness), buildMonthUrl());
    }

    public Task<Integer> sendMappedReport(final Context context, final Map<Integer, List<Integer>> ym, final boolean filterBusiness) {
        return sendReport(context, buildMappedBody(ym, filterBusiness), buildMonthUrl());
    }


    public Task<Integer> sendSingleReport(Context context, int id, boolean b) {
        return sendReport(context, buildSingleBody(id, b), buildMonthUrl());
    }

    /**
     * Range reports use buildRangeUrl and id reports use buildSingleUrl; the methods after them
     * target buildIdsUrl.
     */
    public Task<Integer> sendRangeReport(Context context, int ym1, int ym2) {
        return sendReport(context, buildRangeBody(ym1, ym2), buildRangeUrl());
    }

    public Task<Integer> sendIdReport(Context context, int id) {
        return sendReport(context, buildIdBody(id), buildSingleUrl());
    }

    /**
     * This and the next two methods pass false where the month-URL variants pass filterBusiness.
     */
    public Task<Integer> sendMonthRangeReport(Context context, int ym1, int ym2) {
        return sendReport(context, buildMonthBody(ym1, ym2, false), buildIdsUrl());
    }

    public Task<Integer> sendIdsReport(Context context, List<String> ids) {
        return sendReport(context, buildIdsBody(ids, false), buildIdsUrl());
    }

    public Task<Integer> sendMappedIdsReport(Context context, Map<Integer, List<Integer>> ym) {
        return sendReport(context, buildMappedBody(ym, false), buildIdsUrl());
    }

    public Task<Integer> sendListReport(Context context, int ym, List<Integer> tripIdsInMonth) {
        return sendReport(context, buildListBody(ym, tripIdsInMonth), buildIdsUrl());
    }




    public abstract RequestBody buildRangeBody(int ym1, int ym2);

    public abstract RequestBody buildMonthBody(int ym, int ym2, boolean excludeDriverTripsWithoutSubtripExclusions);

    public abstract RequestBody buildIdsBody(List<String> guids, boolean excludeDriverTripsWithoutSubtripExclusions);

    public abstract RequestBody buildMappedBody(Map<Integer, List<Integer>> ym, boolean excludeDriverTripsWithoutSubtripExclusions);

    public abstract RequestBody buildIdBody(int tripId);

    public abstract RequestBody buildSingleBody(int id, boolean excludeDriverTripsWithoutSubtripExclusions);

    public abstract RequestBody buildListBody(int ym, List<Integer> id);

    public abstract HttpUrl.Builder buildRangeUrl();

    public abstract HttpUrl.Builder buildMonthUrl();

    public abstract HttpUrl.Builder buildIdsUrl();

    public abstract HttpUrl.Builder buildSingleUrl();

    /**
     * True only for 1 through 12; 0, 13 and negative values fail.
     */
    protected boolean isValidMonth(int ym) {
        return ym > 0 && ym <= 12;
    }

    /**
     * Runs on the background thread before the auth and locale headers are added, and decides how
     * body is attached to rb.
     */
    public abstract void applyBody(Request.Builder rb, RequestBody body);
}
