/*
 * Maps a purpose to a drawable resource in two steps: a purpose id such as "Commute" maps to an
 * icon name, and an icon name maps to a drawable. Both tables are filled once, when the single
 * eagerly created instance is constructed, and getIconResId only reads them afterwards.
 */
package app.purpose

import android.text.TextUtils
import com.cyronia.mileiq.R
import com.cyronia.mileiq.service.api.types.PurposeResponse

class PurposeIcons private constructor() {

    private val iconResMap: MutableMap<String, Int>
    private val iconNameStringMap: MutableMap<String, String?>

    init {
        iconResMap = HashMap()
        iconNameStringMap = HashMap()
        populate()
    }

    /**
     * Every icon name used as a value in the first table is also a key in the second, and
     * "default" is added so that the final fallback in getIconResId finds a value.
     */
    private fun populate() {
        iconNameStringMap["Between Offices"] = "between"
        iconNameStringMap["Customer Visit"] = "chat"
        iconNameStringMap["Meeting"] = "chart"
        iconNameStringMap["Errand/Supplies"] = "shopping"
        iconNameStringMap["Meal/Entertain"] = "dining"
        iconNameStringMap["Temporary Site"] = "office"
        iconNameStringMap["Airport/Travel"] = "travel"
        iconNameStringMap["Commute"] = "commute"
        iconNameStringMap["Medical"] = "medical"
        iconNameStringMap["Charity"] = "heart"
        iconNameStringMap["Moving"] = "moving"

        iconResMap["between"] = R.drawable.ic_md_between
        iconResMap["chart"] = R.drawable.ic_md_chart
        iconResMap["chat"] = R.drawable.ic_md_chat
        iconResMap["commute"] = R.drawable.ic_md_commute
        iconResMap["dining"] = R.drawable.ic_md_dining
        iconResMap["heart"] = R.drawable.ic_md_heart
        iconResMap["medical"] = R.drawable.ic_md_medical
        iconResMap["moving"] = R.drawable.ic_md_moving
        iconResMap["office"] = R.drawable.ic_md_office
        iconResMap["shopping"] = R.drawable.ic_md_shopping
        iconResMap["travel"] = R.drawable.ic_md_travel
        iconResMap["default"] = R.drawable.ic_md_default
    }

    companion object {
        val instance: PurposeIcons = PurposeIcons()

        // Resolves by icon name first, then by purpose id, then falls back to the default icon.
        @JvmStatic
        fun getIconResId(purposeResponse: PurposeResponse): Int {
            // Example: icon "travel" resolves directly; an empty or unknown icon with id "Commute"
            // goes through "commute" to ic_md_commute; an id missing from the table, such as
            // "Parking", ends at ic_md_default. Lookups are case-sensitive.
            val icon = purposeResponse.icon
            val id = purposeResponse.id
            var resolvedIcon: Int? = null
            if (!TextUtils.isEmpty(icon)) {
                resolvedIcon = PurposeIcons.instance.iconResMap[icon]
            }
            if (resolvedIcon == null) {
                val match = PurposeIcons.instance.iconNameStringMap[id]
                if (!TextUtils.isEmpty(match)) {
                    resolvedIcon = PurposeIcons.instance.iconResMap[match]
                }
            }
            if (resolvedIcon == null) {
                resolvedIcon = PurposeIcons.instance.iconResMap["default"]
            }
            // Cannot be null here, because populate always puts "default" into iconResMap.
            return resolvedIcon!!
        }
    }
}
