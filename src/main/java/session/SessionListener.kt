/*
 * Contract for components notified about a session: each one gets the session details, names its
 * type from the three defined types and reports whether it is enabled.
 */
package session

interface SessionListener {
    fun handleSession(details: SessionDetails)

    val sessionType: SessionType

    fun isEnabled(): Boolean

    enum class SessionType {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI,
    }

    /**
     * Equality and the hash use only sessionId, so two instances with the same id match in sets
     * and as map keys.
     */
    class SessionDetails(val sessionId: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SessionDetails) return false

            if (sessionId != other.sessionId) return false

            return true
        }

        override fun hashCode(): Int {
            return sessionId.hashCode()
        }

        override fun toString(): String {
            return "SessionDetails(sessionId=$sessionId)"
        }
    }
}
