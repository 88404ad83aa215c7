/*
 * Holds one purpose row's data. resolveLabel uses a string resource for system purposes and the
 * stored label for the others.
 */
package app.purpose2

import android.content.Context

data class PurposeItem(
    val id: String,
    private val textRes: Int,
    val iconId: Int,
    private val label: String,
    private val isSystem: Boolean,
    private val currencySign: String
) {

    fun resolveLabel(context: Context) = if (isSystem) {
        if (systemPurposeIds.contains(id)) {
            // Ids in systemPurposeIds get the currency as a format argument: for example,
            // currencySign "$" passes " ($)".
            context.getString(textRes, " ($currencySign)")
        } else {
            context.getString(textRes)
        }
    } else {
        label
    }
}
