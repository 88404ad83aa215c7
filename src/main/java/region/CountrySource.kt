/*
 * A single getter, so callers need not know where the country comes from.
 */
package region

/** Supplies the current user's country. */
interface CountrySource {
    fun getCountry(): String
}
