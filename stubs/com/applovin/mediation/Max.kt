/*
 * Stand-in for the AppLovin MAX SDK, which is not served by any registry this build uses. Only the
 * members the app calls. There is no ad server: a well-formed unit id (16 hex digits) loads at once
 * on the main thread and shows as a plain placeholder; any other id fails to load.
 */
package com.applovin.mediation

import android.app.Activity

interface MaxAd {
    val adUnitId: String
}

interface MaxError {
    val code: Int
    val message: String
}

enum class MaxAdFormat(private val heightDp: Int) {
    BANNER(50), MREC(250);

    class Size(val width: Int, val height: Int)

    /** Height in dp of the adaptive banner for the activity's width. */
    fun getAdaptiveSize(activity: Activity): Size {
        val metrics = activity.resources.displayMetrics
        return Size((metrics.widthPixels / metrics.density).toInt(), heightDp)
    }
}

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}
