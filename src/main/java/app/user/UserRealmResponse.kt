/*
 * A Gson-mapped response carrying a realm number and a user_exists flag, which resultCode turns
 * into one result code.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class UserRealmResponse(
    @SerializedName("realm") var realm: Int,
    @SerializedName("user_exists") var userExists: Boolean) {

    /**
     * When the user exists, realm 2 or 3 gives 3 and realm 4 or 5 gives 4. Any other realm, such
     * as 1, gives 2. When the user does not exist, the result is NONE (0) whatever the realm.
     */
    fun resultCode(): Int {
        return when {
            userExists && realm in setOf(REALM_TYPE_2, REALM_TYPE_3) -> RESULT_CODE_3
            userExists && realm in setOf(REALM_TYPE_4, REALM_TYPE_5) -> RESULT_CODE_4
            userExists -> RESULT_CODE_2
            else -> NONE
        }
    }

    companion object {
        const val REALM_TYPE_1 = 1
        const val REALM_TYPE_2 = 2
        const val REALM_TYPE_3 = 3
        const val REALM_TYPE_4 = 4
        const val REALM_TYPE_5 = 5
        const val NONE = 0
        const val RESULT_CODE_1 = 1
        const val RESULT_CODE_2 = 2
        const val RESULT_CODE_3 = 3
        const val RESULT_CODE_4 = 4
    }
}
