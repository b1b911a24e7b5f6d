package app.core

import analytics.EventLogger
import app.common2.PropertyDelegate
import holder.AppHolder

object AppState {
    @JvmStatic
    val appContext: BaseApplication by AppHolder
    /**
     * Content resolver, fetched only on first access.
     */
    val contentResolver: Lazy<Any> = lazy(ServiceFactory(0))
    var lashVersionCode: Int by PropertyDelegate(-1)
    var launchAppTimes: Int by PropertyDelegate(0)
    /**
     * Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE.
     */
    @JvmStatic
    val isDebuggable
        get() = appContext.applicationInfo.flags and 2 != 0

    fun logEvent(event: String) {
        // fails early if the application has not been set yet
        appContext
        EventLogger.logSimpleEvent(event)
    }
}
