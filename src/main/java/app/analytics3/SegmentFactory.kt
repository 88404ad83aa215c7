/*
 * Creates an a_2 analytics instance whose configuration uses FullStoryDestinationFactory. It then
 * installs the referrer and lifecycle plugins and FullStory logging.
 */
@file:JvmName("SegmentFactory")

package app.analytics3

import android.content.Context
import app.referrer.ReferrerPlugin
import bg.f_2
import bg.g_2
import com.segment.analytics.kotlin.android.plugins.AndroidLifecyclePlugin
import xf.a_2
import xf.b_2

fun createAnalytics(
    writeKey: String,
    context: Context,
    configs: (b_2) -> Unit
): a_2 {
    // A blank or whitespace-only key throws IllegalArgumentException before any configuration is
    // built.
    require(!writeKey.isBlank()) { "writeKey cannot be blank " }
    val config = b_2(writeKey, context, FullStoryDestinationFactory)
    // The caller's changes run before a_2 is built, so they take effect in it.
    configs(config)
    return a_2(config).also { segment -> installPlugins(segment) }
}

private fun installPlugins(segment: a_2) {
    segment.f(ReferrerPlugin())
    segment.f(AndroidLifecyclePlugin())
    f_2.a(segment, FullStoryLogger(), g_2.a())
    f_2.d(segment, bg.a_2::class)
}
