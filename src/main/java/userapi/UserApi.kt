package userapi

import com.cyronia.mileiq.service.v2.user.api.UserNameRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The user's own record on the API host: the name change is a write of the user object.
 */
interface UserApi {
    @PUT("1/classes/_User/{userId}")
    suspend fun updateUserName(
        @Header("X-MileIQ-Session-Token") token: String,
        @Path("userId") userId: String,
        @Body requestBody: UserNameRequestBody
    ): Response<Unit>
}
