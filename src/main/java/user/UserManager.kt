/*
 * Exposes the session token, user id, country and OS string, and updates the user's name through
 * UserService. The result maps UserService's status code to an UpdateResult. The token and id
 * getters query AuthApi on each read and log to DataFailureHandler whenever the value is missing.
 */
package user

import android.content.Context
import android.os.Build
import api.AuthApi
import app.common.DataFailureHandler
import app.user2.UserService
import com.cyronia.mileiq.service.v2.user.api.UserNameRequestBody
import region.CountrySource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserManager @Inject constructor(
    private val authentication: AuthApi,
    private val dataFailureHandler: DataFailureHandler,
    private val userInfoProvider: CountrySource,
    private val userService: UserService,
    private val context: Context
) {

    val accessToken: String?
        get() {
            val token = authentication.getToken(context)?.token
            if (token == null) dataFailureHandler.logMissingSessionToken()
            return token
        }

    val userId: String?
        get() {
            val id = authentication.getUserId(context)
            if (id == null) dataFailureHandler.logMissingUserId()
            return id
        }

    val userInfo get() = userInfoProvider.getCountry()

    /** The OS name and version sent with transit data, e.g. "Android 14". */
    fun osNameVersion(): String = "Android ${Build.VERSION.RELEASE}"

    suspend fun updateUserName(firstName: String?, lastName: String?): UpdateResult {
        // These checks run before any network call, so a missing name, token or id returns Failure
        // without contacting the server.
        if (firstName == null || lastName == null) return UpdateResult.Failure

        val token = accessToken ?: return UpdateResult.Failure
        val uid = userId ?: return UpdateResult.Failure

        val body = UserNameRequestBody(
            firstName = firstName,
            lastName = lastName,
            objectId = uid
        )

        val code = userService.updateUserName(
            userNameRequestBody = body,
            token = token,
            userId = uid
        )


        // A 401 is logged as a missing session token, but the result is still plain Failure.
        if (code == 401) dataFailureHandler.logMissingSessionToken()

        // Only 200 counts as success; for example, 204, or the 503 that UserService returns for a
        // network error, yields Failure.
        return if (code == 200) UpdateResult.Success else UpdateResult.Failure
    }
}
