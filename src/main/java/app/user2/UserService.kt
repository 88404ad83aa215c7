/*
 * Sends a user's name change to the API and returns the HTTP status code, reporting each outcome,
 * including network failures, to the request tracker under UpdateUserName.
 */
package app.user2

import userapi.UserApi
import app.requestrecord.RequestResultHandler
import app.requestrecord.RetrofitProvider
import com.cyronia.mileiq.service.ServerConfig
import com.cyronia.mileiq.service.v2.network.TransitDataOperation.UpdateUserName
import com.cyronia.mileiq.service.v2.user.api.UserNameRequestBody
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserService @Inject constructor(
    retrofitProvider: RetrofitProvider,
    private val requestTracker: RequestResultHandler
) {

    private val api by lazy {
        // Built on first use, so the base URL is read then; the trailing slash meets Retrofit's
        // rule that base URLs end in "/".
        retrofitProvider.getRetrofit(ServerConfig.getApiUrl() + "/").create(UserApi::class.java)
    }

    suspend fun updateUserName(
        userNameRequestBody: UserNameRequestBody,
        userId: String,
        token: String
    ): Int {
        val code = try {
            api.updateUserName(
                token = token,
                userId = userId,
                requestBody = userNameRequestBody
            ).code()
        } catch (e: IOException) {
            // A network IOException becomes code 503, so the caller gets a code instead of an
            // exception.
            503
        }
        requestTracker.onRequestResult(UpdateUserName, null, code)
        return code
    }
}
