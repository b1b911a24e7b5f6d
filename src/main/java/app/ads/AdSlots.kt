/*
 * The app's ad slots: each names the remote config (a JSON array of ad entries) of one place that
 * shows ads, and the width its banner is sized to.
 */
package app.ads

import app.core.AppState
import com.library.ad.core.AdEventListener
import com.library.ad.core.BaseAdView
import config.RemoteConfigStore

private val screenWidthDp: Int
    get() = AppState.appContext.resources.displayMetrics.let { (it.widthPixels / it.density).toInt() }

/** The junk-clean result screen: an MREC banner and the interstitial shown on leaving. */
object ResultAdSlots {
    val mrecKey: String get() = RemoteConfigStore.getString("ad_result_banner")
    val interstitialKey: String get() = RemoteConfigStore.getString("ad_result_interstitial")
    const val mrecAdWidth = 300
}

/** The large-file screen's banner, preloaded at start and shown from the cache. */
object PrimaryBannerSlot {
    val key: String get() = RemoteConfigStore.getString("ad_large_file_banner")
    val adWidth: Int get() = screenWidthDp
}

/** The app-manager screen's banner, preloaded at start and shown from the cache. */
object SecondaryBannerSlot {
    val key: String get() = RemoteConfigStore.getString("ad_app_manager_banner")
    val adWidth: Int get() = screenWidthDp
}

/** What the app-manager screen shows: its slot and the frame around it. */
object AdConfig {
    val PLACEMENT: String get() = SecondaryBannerSlot.key
    val FRAME: BaseAdView.FrameConfig get() = BaseAdView.FrameConfig()
}

/** The app manager's ad rule: ads while under the daily click cap; clicks count toward it. */
object AdPolicy : AdEventListener {
    fun canShow(): Boolean = DayClickTracker.isDayClicksUnderLimit

    override fun onAdClick(key: String) {
        DayClickTracker.onAdClick(key)
    }
}
