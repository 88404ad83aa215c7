package parsing

import java.math.BigDecimal

/**
 * The text as a decimal number, e.g. "3.5" gives 3.5; null when it is not a number.
 */
fun String.parseDecimal(): BigDecimal? = trim().toBigDecimalOrNull()
