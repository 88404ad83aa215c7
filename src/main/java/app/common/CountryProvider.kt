package app.common

import app.analytics2.UserManager
import javax.inject.Inject
import region.CountrySource

/**
 * Provides the country of the current user.
 */
class CountryProvider @Inject constructor() : CountrySource {
    /**
     * Reads the country from UserManager on each call, so nothing is cached here.
     */
    override fun getCountry(): String {
        return UserManager.getInstance().getCountry()
    }
}
