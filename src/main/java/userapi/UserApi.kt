/*
 * A Retrofit interface: updateUserName sends a PUT with the session token header and the user id
 * in the path, and returns the raw Response so callers check the status themselves.
 */
package userapi

import com.cyronia.mileiq.service.v2.user.api.UserNameRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The user class of the REST API, where the signed-in user's own record is changed.
 */
interface UserApi {
    @PUT("1/classes/User/{userId}")
    suspend fun updateUserName(
        @Header("X-MileIQ-Session-Token") token: String,
        @Path("userId") userId: String,
        @Body requestBody: UserNameRequestBody
    ): Response<Unit>
}
