/*
 * Backs PreferenceStore with SharedPreferences; putInt commits synchronously and returns whether
 * the write was stored.
 */
package preferences

import android.content.SharedPreferences
import storage.PreferenceStore

class SharedPreferencesStore(private val sharedPreferences: SharedPreferences) : PreferenceStore {
    override fun getInt(key: String, defaultVal: Int): Int = sharedPreferences.getInt(key, defaultVal)

    override fun putInt(key: String, value: Int): Boolean = sharedPreferences.edit().putInt(key, value).commit()
}
