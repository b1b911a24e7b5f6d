/*
 * Sends result-ad clicks to DayClickTracker's daily count and logs one analytics event each time a
 * result ad shows.
 */
package app.ads

import com.library.ad.core.AdEventListener

import analytics.EventLogger

class ResultAdEventListener : AdEventListener {
    override fun onAdClick(key: String) {
        DayClickTracker.onAdClick(key)
    }

    override fun onAdClose(key: String) {
        super.onAdClose(key)
    }

    override fun onAdShow(key: String) {
        // The key prefix picks the suffix: a key starting with "ca-app" logs "ResultAdAm", and any
        // unmatched key logs "ResultAdFm".
        val placement = "ResultAd" + when {
            key.startsWith("YOUR_FACEBOOK_APP_ID") -> "Fb"
            key.startsWith("ca-app") -> "Am"
            else -> "Fm"
        }
        EventLogger.logSimpleEvent(placement)
    }
}
