package app.core

import analytics.EventLogger
import common.PersistedInt
import holder.AppHolder

object AppState {
    val appContext: ActivityContext by AppHolder
    /**
     * Content resolver, fetched only on first access.
     */
    val appContextRef: Lazy<Any> = lazy(ServiceFactory(0))
    var lashVersionCode: Int by PersistedInt(-1)
    var launchAppTimes: Int by PersistedInt(0)
    /**
     * Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE.
     */
    val isDebuggable
        get() = appContext.applicationInfo.flags and 2 != 0

    fun logEvent(event: String) {
        // fails early if the application has not been set yet
        appContext
        EventLogger.logSimpleEvent(event)
    }
}
