/*
 * Small stateless helpers, callable from Java as static methods through @JvmStatic, that build
 * event property objects or trigger the user refresh.
 */
package app.report

import android.content.Context
import app.analytics2.UserManager
import org.json.JSONObject

/**
 * The property sets analytics events carry: one pair, a screen's source, a map as JSON; and what
 * follows a subscription change (the user is fetched again, so the server's premium state shows).
 */
object EventParams {
    /**
     * JSONObject.put with a null value removes the key, so create(key, null) yields an empty
     * object.
     */
    @JvmStatic
    fun create(key: String, value: Any?): JSONObject = JSONObject().put(key, value)

    /** Null when a value can't be put in JSON. */
    @JvmStatic
    fun toJson(params: Map<String, Any?>): JSONObject? =
        try {
            // Any RuntimeException the map constructor throws, such as for a null key, turns into
            // a null result instead of reaching the caller.
            JSONObject(params)
        } catch (e: RuntimeException) {
            null
        }

    /** The properties of the screen a user came from, e.g. "Side Menu" or "Deep Link". */
    @JvmStatic
    fun parseSource(source: String): HashMap<String, Any> = hashMapOf("Source" to source)

    @JvmStatic
    fun onSubscriptionChanged(context: Context) {
        UserManager.getInstance().refreshUser(context)
    }
}
