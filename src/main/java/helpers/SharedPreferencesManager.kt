package helpers

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings in one private preferences file. It reads through the given context directly,
 * so it also works on a base context that is not attached yet (attachBaseContext).
 */
class SharedPreferencesManager(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getString(key: String, def: String): String = preferences.getString(key, def) ?: def

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, def: Boolean): Boolean = preferences.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getInt(key: String, def: Int): Int = preferences.getInt(key, def)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
