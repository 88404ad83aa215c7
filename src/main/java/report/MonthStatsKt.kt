/*
 * Gives a month's total as the rounded unclassified value if positive, else rounded business plus
 * personal: 0, 10.4, 5.3 gives 16.
 */
package report

import com.cyronia.mileiq.service.api.types.MonthStats
import kotlin.math.roundToInt

internal fun MonthStats.totalValue(): Int {
    val unclassifiedValue = unclassifiedValue

    return if(unclassifiedValue > 0f) {
        unclassifiedValue.roundToInt()
    }
    else {
        val businessValue = businessValue
        val personalValue = personalValue

        (businessValue + personalValue).roundToInt()
    }
}
