/*
 * Defines the non-drive rows of the drive list as a sealed hierarchy. Each variant answers
 * viewType() with its own fixed integer: 0 to 3 for the four singletons and 5 for the paused row.
 */
package app.drivelist

import java.util.Date

sealed class DriveListItem {
    object Placeholder : DriveListItem() {
        private const val TYPE = 0
        override fun viewType() = TYPE
    }

    object SeparatorItem : DriveListItem() {
        private const val TYPE = 1
        override fun viewType() = TYPE
    }

    object FooterItem : DriveListItem() {
        private const val TYPE = 2
        override fun viewType() = TYPE
    }

    object HeaderItem : DriveListItem() {
        private const val TYPE = 3
        override fun viewType() = TYPE
    }

    /**
     * Being a data class, two paused rows are equal only when their resume dates match, including
     * when both are null.
     */
    data class TorroRioPaused(val resumeDate: Date?) : DriveListItem() {
        private val priority = 5
        override fun viewType() = priority
    }

    abstract fun viewType(): Int

    companion object
}
