@file:JvmName("UnitConversionsKt")

package app.units

import java.text.DecimalFormat

/** A money-per-mile rate expressed per kilometre. */
fun toPerKilometer(ratePerMile: Double): Double = ratePerMile / milesToKilometers(1.0)

/** A rate amount as shown in the rates table: at least two decimals, at most three. */
fun formatAmount(amount: Double): String = DecimalFormat("0.00#").format(amount)
