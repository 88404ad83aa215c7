package app.units

/**
 * Converts a distance in miles to kilometres (one mile is 1.609339952468872 km).
 */
fun milesToKilometers(miles: Double): Double = miles * 1.609339952468872
