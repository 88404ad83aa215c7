package app.user

import android.content.Context
import app.analytics2.UserManager
import javax.inject.Inject

/**
 * The signed-in user as the main screen sees it.
 */
class UserRepository @Inject constructor(private val context: Context) {

    /**
     * Reloads the user from the server.
     */
    fun refresh() {
        UserManager.getInstance().refreshUser(context)
    }

    /**
     * The signed-in user's id, or an empty string when nobody is signed in.
     */
    fun currentUserId(): String = UserManager.getCurrentObjectId().orEmpty()
}
