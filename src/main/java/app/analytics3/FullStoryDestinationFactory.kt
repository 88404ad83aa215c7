/*
 * Builds the FullStoryDestination that the analytics setup uses, passing the store, write key and
 * dispatcher through unchanged.
 */
package app.analytics3

import android.content.Context
import jobs.i0_2
import kl.c_2
import xf.a_2
import xf.j_2
import xf.l_2

object FullStoryDestinationFactory : l_2 {
    /**
     * The application argument must be an Android Context, or the cast throws ClassCastException.
     */
    override fun a(
        analytics: a_2,
        store: c_2,
        writeKey: String,
        ioDispatcher: i0_2,
        application: Any
    ): j_2 =
        FullStoryDestination(application as Context, store, writeKey, ioDispatcher)
}
