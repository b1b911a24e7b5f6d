/*
 * Shows the result interstitial after a two-second loading dialog. The callback is handed to
 * AdCloseCallbackListener so that it runs when the ad closes.
 */
package app.ads

import android.app.ProgressDialog

import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity
import com.library.ad.R
import com.library.ad.remoteconfig.RemoteAd

import util.ResourceUtils

import kotlinx.coroutines.delay

internal suspend fun showAdWithLoading(activity: MireRiaResultActivity, callback: () -> Unit) {
    // Without a cached config the callback runs at once and no dialog appears, so the caller
    // continues without an ad.
    if (!RemoteAd.hasCacheConfig(ResultAdSlots.interstitialKey)) {
        callback()
        return
    }
    ProgressDialog(activity).apply {
        setMessage(ResourceUtils.getString(R.string.load_ads))
        setCanceledOnTouchOutside(false)
        // The dialog can't be dismissed by the user during the wait.
        setCancelable(false)
        show()
    }.let {
        // delay suspends the coroutine without blocking the main thread while the dialog stays up.
        delay(2000)
        it.dismiss()
    }
    RemoteAd.showConfig(
        ResultAdSlots.interstitialKey,
        null,
        eventListener = AdCloseCallbackListener(callback)
    )
}
