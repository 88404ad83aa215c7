/*
 * Reads and seeds typed values in the app's preferences DataStore; seeding writes a key only when
 * it is absent.
 */
package app.preferences

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object PreferenceStore {
    /**
     * Emits defaultValue whenever the key is unset, and emits again on every later change to the
     * stored preferences.
     */
    fun <T> getPreference(context: Context, key: Preferences.Key<T>, defaultValue: T): Flow<T> =
        context.dataStore.data.map { it[key] ?: defaultValue }

    suspend fun <T> putPreferenceIfNotExists(context: Context, key: Preferences.Key<T>, value: T) {
        context.dataStore.edit { preferences ->
            if (!preferences.contains(key)) {
                preferences[key] = value
            }
        }
    }
}
