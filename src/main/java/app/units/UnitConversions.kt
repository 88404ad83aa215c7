@file:JvmName("UnitConversionsKt")

package app.units

import java.text.DecimalFormat

/** Kilometres in one statute mile. */
private const val KILOMETERS_PER_MILE = 1.609344

/** Distances are stored in miles; this gives the same distance in kilometres. */
fun milesToKilometers(miles: Double): Double = miles * KILOMETERS_PER_MILE

/** A money-per-mile rate expressed per kilometre. */
fun toPerKilometer(ratePerMile: Double): Double = ratePerMile / KILOMETERS_PER_MILE

/** A rate amount as shown in the rates table: at least two decimals, at most three. */
fun formatAmount(amount: Double): String = DecimalFormat("0.00#").format(amount)
