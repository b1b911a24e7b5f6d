/*
 * Loads app-open ads into AdCache and shows one when the process returns to the foreground.
 * onActivityStarted records the current activity and calls fetchAd, which starts a load only when
 * no cached ad is available, none is in flight and intervalTime has passed since the last show.
 * The ON_START observer calls showAdIfAvailable, which covers the current FragmentActivity's
 * window with loadingDrawable, waits, then shows the cached ad. The flags isAdLoading, isAdShowing
 * and isAdShown keep loads and shows from overlapping, and amOpenAdShownTime spaces both out.
 */
package com.library.ad.admob

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.AppState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.library.ad.AdUtil
import com.library.ad.core.AdCache
import com.library.ad.core.AdLoader
import com.library.ad.core.AdResource
import com.library.ad.remoteconfig.AppOpenAd.IForceStopLoadingUI
import ad.OpenAdBase
import app.common2.PropertyDelegate
import app.common2.logDebug
import app.common2.setWindowCallbackWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AdmobOpenAd(private val loadingDrawable: Drawable,
                           private val unitId: String,
                           private val intervalTime: Long,
                           private val cacheTime: Long,
                           private val excludeClasses: Array<out Class<*>>) : OpenAdBase() {

    private val adLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            isAdLoading = false
            logDebug("MyAdLoader", "AdmobOpenAd Error[code:${error.code} message:${error.message}]")
        }

        override fun onAdLoaded(value: AppOpenAd) {
            isAdLoading = false
            logDebug("MyAdLoader", "AdmobOpenAd 开屏广告加载成功")
            // Caching under unitId is what isAdAvailable checks. The expiry is an absolute time:
            // an ad loaded at 1,000,000 ms with cacheTime 3,600,000 expires at 4,600,000.
            AdCache.cache(AdResource(unitId, value, null, null, System.currentTimeMillis() + cacheTime, 1))
        }

    }

    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            logDebug("MyAdLoader", "AdmobOpenAd 开屏广告被关闭")
            // Clearing isAdShown lets a later foreground start show another ad, still subject to
            // intervalTime.
            isAdShown = false
            // hideLoading reaches the FrameLayout through the drawable's callback, which Android
            // sets to the view the drawable was made the foreground of.
            hideLoading()
            (currentActivity as? IForceStopLoadingUI)?.forceStopLoading()
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            // No ad is up to be dismissed, so the overlay and the loading UI end here.
            hideLoading()
            (currentActivity as? IForceStopLoadingUI)?.forceStopLoading()
        }

        override fun onAdShowedFullScreenContent() {
            logDebug("MyAdLoader", "AdmobOpenAd 开屏广告成功展示")
            isAdShown = true
            // isTimeValid measures intervalTime from this moment, and it gates new loads as well
            // as shows.
            amOpenAdShownTime = System.currentTimeMillis()
        }
    }

    /**
     * Holds the most recently started activity. onActivityDestroyed clears it whichever activity
     * is destroyed.
     */
    private var currentActivity: Activity? = null
    private var isAdLoading = false
    private var isAdShowing = false
    private var amOpenAdShownTime by PropertyDelegate(0L)
    private var isAdShown = false

    init {
        // Try to show a cached ad whenever the app comes to the foreground
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    showAdIfAvailable()
                }
            }
        })
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        fetchAd()
    }

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    private fun isAdAvailable() = AdCache.isAvail(unitId)

    /**
     * Example: an ad shown at 10,000 ms with intervalTime 30,000 makes this false until the clock
     * passes 40,000. With the default 0, it is true at once.
     */
    private fun isTimeValid() = (System.currentTimeMillis() - amOpenAdShownTime) > intervalTime

    /**
     * Only exact class matches count, so subclasses of an excluded class are not excluded.
     */
    private fun isExcluded(activity: Activity) = excludeClasses.any { activity.javaClass == it }

    private fun fetchAd() {
        if (AdUtil.forbiddenAd()) {
            return
        }
        // isAdLoading is set before the call so that another activity start during the load does
        // not issue a second one. Both load callbacks clear it.
        if (!isAdAvailable() && !isAdLoading && isTimeValid()) {
            isAdLoading = true
            logDebug("MyAdLoader", "AdmobOpenAd 开始真正加载开屏广告 id:$unitId")
            AppOpenAd.load(AppState.appContext, unitId, getAdRequest(), adLoadCallback)
        } else {
            logDebug("MyAdLoader", "AdmobOpenAd 正在加载广告或广告缓存有效或时间间隔过短 不加载开屏广告")
        }
    }

    private fun getAdRequest(): AdRequest = AdRequest.Builder().build()

    private fun hideLoading() {
        (loadingDrawable.callback as? FrameLayout)?.foreground = null
    }

    private fun showAdIfAvailable() {
        if (AdUtil.forbiddenAd()) {
            logDebug("MyAdLoader", "VIP或者GDPR不允许展示广告")
            return
        }
        // isAdShowing covers the whole coroutine below, including its 500 ms delay, so a repeated
        // ON_START cannot begin a second show meanwhile.
        if (isAdShowing) {
            logDebug("MyAdLoader", "AdmobOpenAd 正在执行展示开屏广告的逻辑")
            return
        }
        // isAdShown stays true from the show callback until dismissal, so no ad is shown over
        // another.
        if (!isAdShown && isAdAvailable() && isTimeValid()) {
            val currentActivity = currentActivity ?: return
            // Only a FragmentActivity goes on to launch. Any other activity shows nothing.
            if (currentActivity !is FragmentActivity) return

            currentActivity.lifecycleScope.launch {
                isAdShowing = true

                // The exclusion path resets isAdShowing before returning; otherwise every later
                // show would stay blocked.
                if (isExcluded(currentActivity)) {
                    logDebug("MyAdLoader", "AdmobOpenAd 当前activity不存在或被排除")
                    isAdShowing = false
                    return@launch
                }
                // The overlay and the window callback wrapper are put in place before the 500 ms
                // delay and stay there until the show call.
                showLoading(currentActivity)
                setWindowCallbackWrapper(true, currentActivity)
                delay(500)
                // If no ad comes back from the cache, the null result skips both the callback
                // assignment and the show, and the overlay comes off.
                val ad = AdLoader.getCache<AppOpenAd>(unitId)
                if (ad == null) hideLoading()
                ad?.fullScreenContentCallback = fullScreenContentCallback
                ad?.show(currentActivity)
                // show() returns without waiting for the ad to close, so this runs right after the
                // ad is launched.
                setWindowCallbackWrapper(false, currentActivity)
                logDebug("MyAdLoader", "AdmobOpenAd 展示开屏广告 ${currentActivity::class.java.simpleName}")
                isAdShowing = false
            }
        }
    }

    /**
     * Making the drawable the decor view's foreground also makes that view the drawable's
     * callback, which hideLoading relies on.
     */
    private fun showLoading(activity: Activity) {
        (activity.window.decorView as? FrameLayout)?.foreground = loadingDrawable
    }
}
