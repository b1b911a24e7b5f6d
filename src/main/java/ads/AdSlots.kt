/*
 * What the screens call to show ads: the large-file and result placements (config and frame), and
 * the result interstitial, preloaded ahead and shown when the result screen closes.
 */
package ads

import android.app.Activity
import app.ads.DayClickTracker
import app.ads.PrimaryBannerSlot
import app.ads.ResultAdSlots
import app.ads.showAdWithLoading
import app.billing.ui.BillingManager
import com.library.ad.core.BaseAdView
import com.library.ad.remoteconfig.RemoteAd
import kotlinx.coroutines.CompletableDeferred

/** The junk-clean result placement: its banner config and frame. */
object AdUnitIds {
    val placementId: String get() = ResultAdSlots.mrecKey
    val frameConfig: BaseAdView.FrameConfig get() = BaseAdView.FrameConfig()
}

/** The large-file placement: its banner config and frame. */
object AdPlacements {
    val placementId: String get() = PrimaryBannerSlot.key
    val frameConfig: BaseAdView.FrameConfig get() = BaseAdView.FrameConfig()
}

/** Loads the interstitial of the result placement into the cache, unless VIP or over the click cap. */
fun preloadInterstitialAd(placementId: String) {
    if (!BillingManager.isPurchased && DayClickTracker.isDayClicksUnderLimit) {
        RemoteAd.preloadConfig(ResultAdSlots.interstitialKey)
    }
}

/** Shows the cached interstitial of the result placement; returns once it is closed or none showed. */
suspend fun showInterstitialAd(activity: Activity, placementId: String) {
    val done = CompletableDeferred<Unit>()
    showAdWithLoading(activity) { done.complete(Unit) }
    done.await()
}
