/*
 * Sealed hierarchy in which the subclass fixes viewType: 1 for NormalItem, and 2 for CheckableItem
 * and CommandItem. The companion factories all return the base type. Title and subtitle can change
 * after creation through their setters, while icon, viewType and command stay fixed.
 */
package app.menu

import android.content.Context

/**
 * A row of the main screen's side menu: a title, an icon (0 for none) and the command run on tap.
 * viewType 2 rows keep a selected state; the others are plain.
 */
sealed class DrawerItem(
    title: String,
    val iconRes: Int,
    val viewType: Int,
    val command: Runnable
) {
    var title: String = title
        private set
    var subtitle: String? = null
        private set

    fun setLabel(label: String) {
        title = label
    }

    fun setSubtitle(text: String?) {
        subtitle = text
    }

    class NormalItem(title: String, iconRes: Int, command: Runnable) : DrawerItem(title, iconRes, 1, command)

    /**
     * Shares viewType 2 with CommandItem, so viewType alone doesn't tell the two apart.
     */
    class CheckableItem(title: String, iconRes: Int, command: Runnable) : DrawerItem(title, iconRes, 2, command)

    /**
     * The drives row, which also shows how far through the month's drives the user is.
     */
    class CommandItem(title: String, iconRes: Int, command: Runnable) : DrawerItem(title, iconRes, 2, command) {
        /**
         * min, max and progress start at 0 and are set independently; e.g. setRange(0, 30) then
         * setProgress(12) holds 12 of 30.
         */
        var min = 0
            private set
        var max = 0
            private set
        var progress = 0
            private set

        fun setRange(min: Int, max: Int) {
            this.min = min
            this.max = max
        }

        fun setProgress(amt: Int) {
            progress = amt
        }
    }

    companion object {
        fun createNormal(title: String, iconRes: Int, command: Runnable): DrawerItem = NormalItem(title, iconRes, command)

        fun createCheckable(title: String, iconRes: Int, command: Runnable): DrawerItem = CheckableItem(title, iconRes, command)

        /**
         * Returns the base type; callers cast to CommandItem to reach setRange and setProgress.
         */
        fun createDrives(context: Context, title: String, iconRes: Int, command: Runnable): DrawerItem =
            CommandItem(title, iconRes, command)
    }
}
