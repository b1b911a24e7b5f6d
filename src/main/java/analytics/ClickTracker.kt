/*
 * Builds a click event name from an explicit string or from the clicked target, prefixes it with
 * "Click " and a capitalised first letter, and passes it with an empty Bundle to
 * EventLogger.logEvent, which uses separatorRegex from here to replace whitespace.
 */
package analytics

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.AppState
import app.core.ServiceFactory
import app.common2.logDebug
import app.common2.PropertyDelegate
import java.util.Locale

object ClickTracker {

    val firebaseAppId by PropertyDelegate("")

    private val contextLazy by lazy { ServiceFactory.contextLazy.value }
    /**
     * Shared with EventLogger; it matches each run of one or more whitespace characters.
     */
    val separatorRegex by lazy { Regex("\\s+") }

    @JvmStatic
    @JvmOverloads
    fun trackClick(target: Any, event: String? = null) {
        val bundle = Bundle()
        // The target is inspected only when event is null, so a given event also avoids the
        // debug-build exception.
        val content = event ?: basicAnalysis(target)
        // For example "save" becomes "Click Save", which EventLogger sends as "Click_Save".
        val eventName = "Click " + content.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(
                Locale.getDefault()
            ) else it.toString()
        }
        logDebug("FA-SVC", "点击事件：$eventName")
        EventLogger.logEvent(bundle, eventName)
    }

    // A view with an Int tag uses that string resource; a TextView uses its text
    private fun basicAnalysis(target: Any): String {
        // View is tested first, so a TextView with an Int tag uses the resource, not its text.
        return if (target is View && target.tag is Int) {
            contextLazy.getString(target.tag as Int? ?: return "Unknown")
        } else if (target is TextView) {
            target.text.toString()
        } else {
            // Unrecognised targets throw only in debuggable builds; other builds get "Unknown".
            if (AppState.isDebuggable) throw RuntimeException("分析数据必须设置内容") else "Unknown"
        }
    }

}
