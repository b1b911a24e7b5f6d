package app.core

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.LocaleList
import android.os.Looper
import android.os.storage.StorageManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.library.ad.AdUtil
import com.library.ad.core.ObjectTracker
import com.library.ad.remoteconfig.AppOpenAd
import common.SocketConnectTask
import model.Options
import status.AppStatus
import ui.ViewFinder
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements () -> Any so an instance can be passed to lazy(), as AppState does; kind picks the
 * value and any unlisted kind yields the default Options.
 */
class ServiceFactory(val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> AppState.appContext.contentResolver
            1 -> AdUtil.createStore()
            2 -> AdUtil.createState()
            3 -> ObjectTracker.createStore()
            4 -> ObjectTracker.createState()
            5 -> AppOpenAd.createState()
            // Negated, so this is true when AppStatus reports inactive.
            6 -> !AppStatus.isActive()
            7 -> Handler(Looper.getMainLooper())
            // Every call starts a new thread at priority 10; the shared counter keeps names
            // distinct, e.g. LooperThread-0, then LooperThread-1.
            8 -> Handler(HandlerThread("LooperThread-${SocketConnectTask.threadCounter.getAndIncrement()}", 10).apply {
                start()
            }.looper)

            9 -> AtomicInteger()
            10 -> FirebaseAnalytics.getInstance(AppState.appContext)
            11 -> {
                val localeForContext = Locale.ROOT
                val configuration = Configuration()
                // LocaleList setter needs API 24; older versions set the single locale field.
                if (Build.VERSION.SDK_INT >= 24) {
                    configuration.setLocales(LocaleList(localeForContext))
                } else {
                    configuration.locale = localeForContext
                }
                // Context pinned to Locale.ROOT, so its resources and formatting ignore the device
                // locale.
                AppState.appContext.createConfigurationContext(configuration)
            }

            12 -> "\\s+".toRegex()
            13 -> AppState.appContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            14 -> ViewFinder.create()
            15 -> ViewFinder.create()
            16 -> Collections.synchronizedSet(mutableSetOf<String>())
            17 -> Collections.synchronizedSet(mutableSetOf<String>())
            18 -> Collections.synchronizedSet(mutableSetOf<String>())
            19 -> Collections.synchronizedList(mutableListOf<String>())
            20 -> Collections.synchronizedList(mutableListOf<String>())
            else -> Options(2, 1, true, true)
        }
    }
}
