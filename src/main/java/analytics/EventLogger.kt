/*
 * Sends named events to Firebase Analytics, creating the FirebaseAnalytics instance from the
 * shared context on the first log call; logSimpleEvent sends an event with no parameters through
 * logEvent.
 */
package analytics

import android.os.Bundle
import app.core.AppState
import app.core.ServiceFactory
import app.common2.logDebug
import com.google.firebase.analytics.FirebaseAnalytics

object EventLogger {

    private val analyticsLazy by lazy {
        FirebaseAnalytics.getInstance(
            ServiceFactory.contextLazy.value
        )
    }

    @JvmStatic
    fun logEvent(bundle: Bundle, eventName: String) {
        // The debug log shows the name before whitespace is replaced, e.g. "Click Save File" is
        // sent as "Click_Save_File".
        if(AppState.isDebuggable) logDebug("FirebaseHelper", "eventName:$eventName")

        // The parts between separator matches are joined with underscores
        analyticsLazy.logEvent(
            ClickTracker.separatorRegex
                .split(eventName).joinToString("_"), bundle
        )
    }

    @JvmStatic
    fun logSimpleEvent(eventName: String) {
        logEvent(Bundle(), eventName)
    }

}
