/*
 * Builds app-wide services and containers on demand for lazy holders, choosing the value by kind.
 */
package app.core

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.storage.StorageManager
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements () -> Any so an instance can be passed to lazy(), as AppState does; kind picks the
 * value.
 */
class ServiceFactory(val kind: Int) : () -> Any {
    companion object {
        /** The application context pinned to Locale.ROOT, for analytics names. */
        val contextLazy: Lazy<Context> = lazy { ServiceFactory(11)() as Context }
    }

    /**
     * Each call builds a fresh value, so kinds 16, 17 and 18 give separate sets even though they
     * look alike; kinds missing from the list, such as 1 or 8, throw IllegalArgumentException.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> AppState.appContext.contentResolver
            7 -> Handler(Looper.getMainLooper())
            9 -> AtomicInteger()
            10 -> FirebaseAnalytics.getInstance(AppState.appContext)
            11 -> {
                val localeForContext = Locale.ROOT
                val configuration = Configuration()
                // API 24 and up take a LocaleList; older versions set the locale field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocales(LocaleList(localeForContext))
                } else {
                    configuration.locale = localeForContext
                }
                // Returns a new context whose resources use the root locale, leaving the app
                // context's own configuration unchanged.
                AppState.appContext.createConfigurationContext(configuration)
            }

            // Matches runs of one or more whitespace characters.
            12 -> "\\s+".toRegex()
            13 -> AppState.appContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            16 -> Collections.synchronizedSet(mutableSetOf<String>())
            17 -> Collections.synchronizedSet(mutableSetOf<String>())
            18 -> Collections.synchronizedSet(mutableSetOf<String>())
            19 -> Collections.synchronizedList(mutableListOf<String>())
            20 -> Collections.synchronizedList(mutableListOf<String>())
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
