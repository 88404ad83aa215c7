/*
 * Each call builds a new format from the locale UserManager reports at that moment, so a locale
 * change shows up on the next call.
 */
package extensions

import app.analytics2.UserManager
import java.text.NumberFormat

/**
 * Distances with one decimal place, in the user's locale: 12.345 shows as 12.3.
 */
fun distanceNumberFormat(): NumberFormat =
    NumberFormat.getNumberInstance(UserManager.getInstance().locale).apply {
        // Fixing both bounds at 1 pads whole numbers too, so 12 shows as 12.0.
        minimumFractionDigits = 1
        maximumFractionDigits = 1
    }

/**
 * Money amounts in the user's currency and locale.
 */
fun amountNumberFormat(): NumberFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().locale)
