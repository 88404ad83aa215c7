/*
 * All three open methods end in open, which marks the shared Initializer started and fires an
 * ACTION_VIEW intent for the URL built from the server base, "/hc" and a path; an empty path opens
 * the help-center home.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cyronia.mileiq.service.ServerConfig
import javax.inject.Inject

/**
 * The help center. The support SDK it fronted can't be had: the help center, its articles and the
 * user's requests open as pages of the web help center on the dashboard host, and the app lists
 * no promoted articles of its own.
 */
class SupportManager @Inject constructor() {

    /** Starts a support session; the callback gets the error, or null once it is ready. */
    fun initialize(context: Context?, callback: (Exception?) -> Unit) {
        initializer.start()
        // Reports ready at once, on the calling thread; no error is ever passed.
        callback(null)
    }

    fun startSupport(activity: Activity?) {
        open(activity, "")
    }

    fun openArticle(activity: Activity?, articleId: Long) {
        // Article 42 opens the base URL followed by "/hc/articles/42".
        open(activity, "/articles/$articleId")
    }

    fun openRequests(context: Context?) {
        open(context, "/requests")
    }

    /** The promoted articles, by id: none without the support SDK. */
    fun loadArticles(activity: Activity?, callback: (Map<Long, String>) -> Unit) {
        callback(emptyMap())
    }

    private fun open(context: Context?, path: String) {
        // With no context nothing opens and the session is left unmarked.
        if (context == null) {
            return
        }
        initializer.start()
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.getBaseUrl() + "/hc" + path)))
    }

    /** Whether a support session is open; sign-out resets it. */
    class Initializer {
        var isStarted = false
            private set

        fun start() {
            isStarted = true
        }

        fun reset() {
            isStarted = false
        }
    }

    /**
     * Shared by every instance, since the unscoped injected constructor makes a new SupportManager
     * each time; reset clears it for all.
     */
    companion object {
        @JvmField
        val initializer = Initializer()
    }
}
