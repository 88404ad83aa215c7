/*
 * Fixed set of trip purposes, each tying a drawable, a string resource and a label text; fromLabel
 * maps text back to an entry by exact, case-sensitive label match, with Custom as the fallback.
 */
package purpose2

import com.cyronia.mileiq.R

enum class PurposeType(val iconRes: Int, val nameRes: Int, val label: String) {
    Commute(
        R.drawable.purpose_commute,
        R.string.purpose_name_commute,
        "Commute"
    ),
    Medical(
        R.drawable.purpose_medical,
        R.string.purpose_name_medical,
        "Medical"
    ),
    Charity(
        R.drawable.purpose_charity,
        R.string.purpose_name_charity,
        "Charity"
    ),
    Moving(
        R.drawable.purpose_moving,
        R.string.purpose_name_moving,
        "Moving"
    ),
    BetweenOffices(
        R.drawable.purpose_between_offices,
        R.string.purpose_name_between_offices,
        "Between Offices"
    ),
    CustomerVisit(
        R.drawable.purpose_customer_visit,
        R.string.purpose_name_customer_visit,
        "Customer Visit"
    ),
    Meeting(
        R.drawable.purpose_meeting,
        R.string.purpose_name_meeting,
        "Meeting"
    ),
    ErrandSupplies(
        R.drawable.purpose_errand_supplies,
        R.string.purpose_name_errand_supplies,
        "Errand/Supplies"
    ),
    Meal(
        R.drawable.purpose_meal,
        R.string.purpose_name_meal,
        "Meal/Entertain"
    ),
    TemporarySite(
        R.drawable.purpose_temporary_site,
        R.string.purpose_name_temporary_site,
        "Temporary Site"
    ),
    AirportTravel(
        R.drawable.purpose_airport_travel,
        R.string.purpose_name_airport_travel,
        "Airport/Travel"
    ),
    /**
     * With its empty label, Custom is also the match for an empty lookup string.
     */
    Custom(
        R.drawable.purpose_custom,
        R.string.purpose_name_custom,
        ""
    );

    companion object {
        /**
         * The parameter is compared against each entry's label, not its name.
         */
        fun fromLabel(id: String): PurposeType {
            // Scans in declaration order, so "Meal/Entertain" gives Meal, while "Meal" or
            // "meeting" gives Custom.
            return values().find { it.label == id } ?: Custom
        }
    }
}
