/*
 * Runs the given callback when the ad closes, and counts clicks toward DayClickTracker's daily
 * limit.
 */
package app.ads

import com.library.ad.core.AdEventListener

internal class AdCloseCallbackListener(private val callback: () -> Unit) : AdEventListener {

    override fun onAdShow(key: String) {
        super.onAdShow(key)
    }

    override fun onAdClose(key: String) {
        callback()
    }

    override fun onAdClick(key: String) {
        DayClickTracker.onAdClick(key)
    }
}
