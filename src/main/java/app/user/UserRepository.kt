/*
 * Thin injectable wrapper over the UserManager singleton, holding the context that refresh needs.
 */
package app.user

import android.content.Context
import app.analytics2.UserManager
import javax.inject.Inject

/**
 * The signed-in user as the drive list sees it: refreshed from the server when the list opens.
 */
class UserRepository @Inject constructor(private val context: Context) {

    fun refresh() {
        UserManager.getInstance().refreshUser(context)
    }

    /**
     * Reads the id straight from UserManager on each call; nothing is cached here.
     */
    fun currentUserId(): String = UserManager.getCurrentObjectId()
}
