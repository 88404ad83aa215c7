/*
 * Holds a fragment's canonical class name, a position and an optional bundle as a value that is
 * compared on all three fields.
 */
package app.drivelist

import android.os.Bundle

class FragmentUiState(
    val fragmentCanonicalName: String,
    val position: Int,
    val bundle: Bundle?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FragmentUiState) return false

        // Bundle does not override equals, so bundles match only when they are the same instance
        // or both are null.
        return this.fragmentCanonicalName == other.fragmentCanonicalName &&
                this.position == other.position &&
                this.bundle == other.bundle
    }

    /**
     * Hashes the same three fields with multiplier 31, with a null bundle adding 0, so equal
     * states hash alike.
     */
    override fun hashCode(): Int {
        var result = fragmentCanonicalName.hashCode()
        result = 31 * result + position
        result = 31 * result + (bundle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UiState(fragmentCanonicalName=$fragmentCanonicalName, position=$position, bundle=$bundle)"
    }
}
