/*
 * Sends each log entry to FullStory under the tag "AndroidLog", using the error, warning or debug
 * level that e() gives.
 */
package app.analytics3

import bg.c_2
import bg.d_2
import bg.e_2
import com.fullstory.FS

class FullStoryLogger : e_2 {
    override fun a(log: d_2) {
        log.f()
        log.line
        // g() is added to every message as "event=...".
        val analyticsQuote = "event=${log.g()}"
        when (log.e()) {
            c_2.ERROR -> FS.log_e("AndroidLog", "message=${log.message}, $analyticsQuote")
            c_2.WARNING -> FS.log_w("AndroidLog", "message=${log.message}, $analyticsQuote")
            c_2.DEBUG -> FS.log_d("AndroidLog", "message=${log.message}, $analyticsQuote")
        }
    }
}
