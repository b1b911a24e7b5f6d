/*
 * Long values kept per key in a named preferences file, such as the size and last-used time of
 * each app under "apps_info" and "apps_used_time".
 */
package app.common2

import android.content.Context
import app.core.AppState

object PrefsHelper {
    private fun prefs(file: String) = AppState.appContext.getSharedPreferences(file, Context.MODE_PRIVATE)

    fun getLong(file: String, key: String, def: Long): Long = prefs(file).getLong(key, def)

    fun put(file: String, key: String, value: Long) = prefs(file).edit().putLong(key, value).apply()
}
