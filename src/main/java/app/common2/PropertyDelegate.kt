/*
 * Backs a Kotlin property with one preferences entry, choosing the getter or putter by runtime
 * type and falling back to strings.
 */
package app.common2

import android.content.Context
import android.content.SharedPreferences
import app.core.AppState
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value kept in shared preferences (the given file) under the property's name; the type of the
 * default picks how it is stored.
 */
class PropertyDelegate<T> @JvmOverloads constructor(private val default: T, private val file: String = "app_prefs") : ReadWriteProperty<Any?, T> {
    /**
     * Lazy, so the preferences file opens on the first read or write, not when the delegate is
     * created.
     */
    private val prefs: SharedPreferences by lazy { AppState.appContext.getSharedPreferences(file, Context.MODE_PRIVATE) }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Int -> prefs.getInt(property.name, default)
        is Long -> prefs.getLong(property.name, default)
        is Boolean -> prefs.getBoolean(property.name, default)
        is Float -> prefs.getFloat(property.name, default)
        else -> prefs.getString(property.name, default as String?)
    } as T

    /**
     * Here the type comes from the new value; a null value goes to putString, which removes the
     * key.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply writes memory at once and disk in the background.
        prefs.edit().apply {
            when (value) {
                is Int -> putInt(property.name, value)
                is Long -> putLong(property.name, value)
                is Boolean -> putBoolean(property.name, value)
                is Float -> putFloat(property.name, value)
                else -> putString(property.name, value as String?)
            }
        }.apply()
    }
}
