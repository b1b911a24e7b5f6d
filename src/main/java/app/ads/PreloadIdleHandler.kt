/*
 * Preloads ad configs once the main thread's message queue goes idle. The kind picks the slots: 0
 * is the result MREC, 1 is the result interstitial, and any other value is both banners. Each
 * preload runs only for non-premium users whose daily ad clicks are still under DayClickTracker's
 * limit.
 */
package app.ads

import android.os.MessageQueue

import app.billing.ui.BillingManager

import com.applovin.mediation.MaxAdFormat
import com.library.ad.getAmAdaptiveAdSize
import com.library.ad.remoteconfig.RemoteAd

internal class PreloadIdleHandler(private val kind: Int) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        when (kind) {
            0 -> {
                if (!BillingManager.isPurchased && DayClickTracker.isDayClicksUnderLimit) {
                    RemoteAd.preloadConfig(
                        ResultAdSlots.mrecKey,
                        ResultAdSlots.mrecAdWidth.getAmAdaptiveAdSize(),
                        MaxAdFormat.MREC
                    )
                }
            }
            1 -> {
                if (!BillingManager.isPurchased && DayClickTracker.isDayClicksUnderLimit) {
                    RemoteAd.preloadConfig(ResultAdSlots.interstitialKey)
                }
            }
            else -> {
                if (!BillingManager.isPurchased && DayClickTracker.isDayClicksUnderLimit) {
                    RemoteAd.preloadConfig(
                        PrimaryBannerSlot.key,
                        PrimaryBannerSlot.adWidth.getAmAdaptiveAdSize()
                    )
                }
                // The check runs again before the second banner, so each banner slot is gated on
                // its own.
                if (!BillingManager.isPurchased && DayClickTracker.isDayClicksUnderLimit) {
                    RemoteAd.preloadConfig(
                        SecondaryBannerSlot.key,
                        SecondaryBannerSlot.adWidth.getAmAdaptiveAdSize()
                    )
                }
            }
        }
        // Returning false removes this handler from the queue after its first run, so each
        // instance preloads at most once.
        return false
    }
}
