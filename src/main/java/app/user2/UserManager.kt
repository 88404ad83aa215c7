package app.user2

import android.content.Context
import app.preferences.DataFailureHandler
import app.user.AuthApi
import com.cyronia.mileiq.service.v2.user.api.UserNameRequestBody
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserManager @Inject constructor(
    private val authentication: AuthApi,
    private val dataFailureHandler: DataFailureHandler,
    private val userInfoProvider: UserInfoProvider,
    private val userService: UserService,
    private val context: Context
) {

    /**
     * Each read calls the failure handler when no token is available, so repeated reads can report
     * repeatedly.
     */
    val accessToken: String?
        get() {
            val token = authentication.getAuthToken(context = context)?.accessToken
            if (token == null) dataFailureHandler.onAuthFailure()
            return token
        }

    val userId: String?
        get() {
            val id = authentication.getUserId(context)
            if (id == null) dataFailureHandler.onUserIdFailure()
            return id
        }

    val userInfo get() = userInfoProvider.getUserInfo()

    suspend fun updateUserName(firstName: String?, lastName: String?): UpdateResult {
        // Missing names fail before any token or id lookup, so no failure handler runs.
        if (firstName == null || lastName == null) return UpdateResult.Failure

        val token = accessToken ?: return UpdateResult.Failure
        val uid = userId ?: return UpdateResult.Failure

        val body = UserNameRequestBody(
            first_name = firstName,
            last_name = lastName,
            user_id = uid
        )

        val code = userService.updateUserName(
            userNameRequestBody = body,
            token = token,
            userId = uid
        )


        // Only 401 reports an auth failure; other codes, including 503 from network errors, just
        // fail.
        if (code == 401) dataFailureHandler.onAuthFailure()

        // Only exactly 200 counts as success; any other 2xx returns Failure.
        return if (code == 200) UpdateResult.Success else UpdateResult.Failure
    }
}
