package app.billing.ui

import androidx.annotation.MainThread
import app.common2.PropertyDelegate

/**
 * Guide counters that PropertyDelegate keeps across launches.
 */
object GuideSettings {
    var userGuideTimes: Int by PropertyDelegate(0)
    var lastGuideTime: Long by PropertyDelegate(0L)

    // guide count as stored when this object was first loaded
    val guideTimesAtLoad = userGuideTimes

    // the guide's settings when the remote ones can't be read: at most 2 times, a day apart
    val guide = GuideConfig(maxGuideTimes = 2, guideIntervalDays = 1, animateIcon = true, enabled = true)

    private val lazy = kotlin.lazy { openShowcase() }

    @MainThread
    fun openShowcase() {
        // Stores the current time and adds one to the guide count.
        lastGuideTime = System.currentTimeMillis()
        userGuideTimes += 1
    }
}
