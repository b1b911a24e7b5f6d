package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings file, and the APK white list (opened on first use): APK files the user left
 * unchecked at a clean, by path, which later scans leave unchecked.
 */
object WhiteListPreferences {
    @JvmStatic
    fun get(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmField
    var preferences: SharedPreferences? = null
}
