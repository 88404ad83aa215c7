/*
 * Stores only Int values under String keys; putInt reports its outcome as a Boolean.
 */
package storage

/** Int values kept by key. */
interface PreferenceStore {
    fun getInt(key: String, defaultVal: Int): Int

    /** Returns whether the value was stored. */
    fun putInt(key: String, value: Int): Boolean
}
