package analytics.destination

import json.getBoolean
import com.segment.analytics.kotlin.core.AliasEvent
import com.segment.analytics.kotlin.core.BaseEvent
import com.segment.analytics.kotlin.core.GroupEvent
import com.segment.analytics.kotlin.core.IdentifyEvent
import com.segment.analytics.kotlin.core.ScreenEvent
import com.segment.analytics.kotlin.core.Settings
import com.segment.analytics.kotlin.core.TrackEvent
import analytics.Analytics

/**
 * Downstream Destinations should extend from this class, use addPlugin() to register plugins required for transforming and sending events to downstream destinations.
 * Events are only processed while the destination is enabled in settings and not disabled under the destination key in the event's integrations.
 */
abstract class DestinationPlugin : Destination {
    /**
     * addPlugin reads this, so adding a plugin before analytics is set throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var analytics: Analytics
    /**
     * Starts false, so every event is dropped until update has run.
     */
    var enabled: Boolean = false
        private set
    private val timeline = Timeline()

    abstract val destinationKey: String

    override val type = Plugin.Type.Destination

    fun addPlugin(plugin: Plugin) {
        plugin.analytics = analytics
        timeline.add(plugin)
    }

    /**
     * Child plugins get every settings update, even when this destination ends up disabled.
     */
    override fun update(settings: Settings, type: Plugin.UpdateType) {
        enabled = settings.d(this)
        timeline.forEachPlugin { it.update(settings, type) }
    }

    override fun setup(analytics: Analytics) {
        super.setup(analytics)
        timeline.setup(analytics)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isEventAllowed(event: BaseEvent?): Boolean {
        // A null event or no value under destinationKey counts as allowed; enabled must still be
        // true.
        val allowed = event?.f()?.getBoolean(destinationKey) ?: true
        return enabled && allowed
    }

    fun process(event: BaseEvent?): BaseEvent? {
        if (!isEventAllowed(event)) {
            return null
        }
        // Order matters: Before and Enrichment plugins run first, then the typed handler, then
        // After plugins on its output. A null result skips the handler.
        var result = timeline.process(Plugin.Type.Before, event)
        result = timeline.process(Plugin.Type.Enrichment, result)
        result = when (result) {
            is IdentifyEvent -> identify(result)
            is TrackEvent -> track(result)
            is GroupEvent -> group(result)
            is ScreenEvent -> screen(result)
            is AliasEvent -> alias(result)
            null -> null
        }
        result = timeline.process(Plugin.Type.After, result)

        return result
    }

    override fun screen(event: ScreenEvent): BaseEvent? {
        return super.screen(event)
    }

    override fun identify(event: IdentifyEvent): BaseEvent? {
        return super.identify(event)
    }

    override fun group(event: GroupEvent): BaseEvent? {
        return super.group(event)
    }

    override fun track(event: TrackEvent): BaseEvent? {
        return super.track(event)
    }

    override fun alias(event: AliasEvent): BaseEvent? {
        return super.alias(event)
    }

    // this will be included within each destination plugin, ensure we don't get any more events
    final override fun discard(event: BaseEvent): BaseEvent? {
        return null
    }

    override fun reset() {
        super.reset()
    }
}
