package app.billing.ui

import androidx.annotation.MainThread
import common.PreferenceDelegate

/**
 * Guide counters that PreferenceDelegate keeps across launches.
 */
object GuideSettings {
    var userGuideTimes: Int by PreferenceDelegate(0)
    private var lastGuideTime: Long by PreferenceDelegate(0L)

    // guide count as stored when this object was first loaded
    val guideTimesAtLoad = userGuideTimes

    private val lazy = kotlin.lazy { openShowcase() }

    @MainThread
    fun openShowcase() {
        // Stores the current time and adds one to the guide count.
        lastGuideTime = System.currentTimeMillis()
        userGuideTimes += 1
    }
}
