/*
 * Holds process-wide app state: the application from AppHolder, a content resolver built lazily by
 * ServiceFactory kind 0, two delegated counters and a debuggable check.
 */
package app.core

import analytics.EventLogger
import android.content.pm.ApplicationInfo
import app.common2.PropertyDelegate
import holder.AppHolder

object AppState {
    @JvmStatic
    val appContext: BaseApplication by AppHolder
    val contentResolver: Lazy<Any> = lazy(ServiceFactory(0))
    var lashVersionCode: Int by PropertyDelegate(-1)
    var launchAppTimes: Int by PropertyDelegate(0)
    @JvmStatic
    val isDebuggable
        get() = appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun logEvent(event: String) {
        // fails early if the application has not been set yet
        appContext
        EventLogger.logSimpleEvent(event)
    }
}
