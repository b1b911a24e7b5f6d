/*
 * Shows the result interstitial after a two-second loading dialog. The callback is handed to
 * AdCloseCallbackListener so that it runs when the ad closes, or at once when no ad could show.
 */
package app.ads

import android.app.Activity
import android.app.ProgressDialog

import com.library.ad.R
import com.library.ad.core.RequestGlobalListener
import com.library.ad.remoteconfig.RemoteAd

import kotlinx.coroutines.delay

internal suspend fun showAdWithLoading(activity: Activity, callback: () -> Unit) {
    // Without a cached config the callback runs at once and no dialog appears, so the caller
    // continues without an ad.
    if (!RemoteAd.hasCacheConfig(ResultAdSlots.interstitialKey)) {
        callback()
        return
    }
    ProgressDialog(activity).apply {
        setMessage(activity.getString(R.string.load_ads))
        setCanceledOnTouchOutside(false)
        // The dialog can't be dismissed by the user during the wait.
        setCancelable(false)
        show()
    }.let {
        // delay suspends the coroutine without blocking the main thread while the dialog stays up;
        // the dialog goes also when the wait is cancelled.
        try {
            delay(2000)
        } finally {
            it.dismiss()
        }
    }
    // The cached ad may have expired during the wait.
    if (!RemoteAd.hasCacheConfig(ResultAdSlots.interstitialKey)) {
        callback()
        return
    }
    RemoteAd.showConfig(
        ResultAdSlots.interstitialKey,
        null,
        globalListener = object : RequestGlobalListener {
            override fun onFinish(isSuccess: Boolean) {
                if (!isSuccess) callback()
            }
        },
        listener = AdCloseCallbackListener(callback)
    )
}
