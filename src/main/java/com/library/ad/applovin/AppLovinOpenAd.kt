/*
 * Loads and shows an AppLovin MAX app-open ad when the app comes to the foreground. Each activity
 * start records that activity and calls fetchAd. fetchAd loads a new MaxAppOpenAd unless one is
 * cached, already loading, or the last show was too recent, and a successful load goes into
 * AdCache under unitId. The process ON_START observer calls showAdIfAvailable, which lays
 * loadingDrawable over the current FragmentActivity, waits 500 ms, then shows the cached ad. The
 * flags isAdLoading, isAdShowing and isAdShown, together with the stored show time, keep loads and
 * shows from overlapping.
 */
package com.library.ad.applovin

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ad.OpenAdBase
import app.common2.PropertyDelegate
import app.common2.logDebug
import app.common2.setWindowCallbackWrapper
import app.core.AppState

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import com.library.ad.AdUtil
import com.library.ad.core.AdCache
import com.library.ad.core.AdLoader
import com.library.ad.core.AdResource
import com.library.ad.remoteconfig.AppOpenAd

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AppLovin开屏广告类
 */
class AppLovinOpenAd(
    private val loadingDrawable: Drawable,
    private val unitId: String,
    private val intervalTime: Long,
    private val cacheTime: Long,
    private val excludeClasses: Array<out Class<*>>
) : OpenAdBase() {


    private var appOpenAd: MaxAppOpenAd? = null
    private val adListener = object : MaxAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                isAdLoading = false
                appOpenAd?.let {
                    logDebug("MyAdLoader", "AppLovinOpenAd 开屏广告加载成功")
                    // The ad is cached under unitId, so isAdAvailable and the show path read it
                    // from AdCache rather than from appOpenAd.
                    val resource = AdResource(unitId, it, null, null, System.currentTimeMillis() + cacheTime, 1)
                    AdCache.cache(resource)
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                // No ad is up to be hidden, so the overlay and the loading UI end here.
                hideLoading()
                (currentActivity as? AppOpenAd.IForceStopLoadingUI)?.forceStopLoading()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                logDebug("MyAdLoader", "AppLovinOpenAd 开屏广告成功展示")
                // isAdShown blocks further shows until onAdHidden clears it, and the stored time
                // starts the interval that isTimeValid checks.
                isAdShown = true
                appLovinOpenAdShownTime = System.currentTimeMillis()
            }

            override fun onAdHidden(ad: MaxAd) {
                logDebug("MyAdLoader", "AppLovinOpenAd 开屏广告被关闭")
                isAdShown = false
                hideLoading()
                (currentActivity as? AppOpenAd.IForceStopLoadingUI)?.forceStopLoading()
            }

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                isAdLoading = false
                logDebug("MyAdLoader", "AppLovinOpenAd Error[code:${error.code} message:${error.message}] retryTimes:${retryTimes}")
                // Failures retry at once with the same ad object, up to five times. If the counter
                // starts at 0, the sixth failure in a row resets it, so a later fetchAd starts
                // counting afresh.
                if (retryTimes < 5) {
                    retryTimes++
                    performLoadAd()
                } else {
                    retryTimes = 0
                }
            }
        }
    private var currentActivity: Activity? = null
    private var isAdLoading = false
    private var isAdShowing = false
    private var isAdShown = false
    private var retryTimes = 0
    /**
     * Defaults to 0, so before any show the time check passes for any interval shorter than the
     * current epoch time.
     */
    private var appLovinOpenAdShownTime by PropertyDelegate(0L)

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Each time the whole process returns to the foreground, a show is attempted.
                showAdIfAvailable()
            }
        })
    }


    private fun fetchAd() {
        if (AdUtil.forbiddenAd()) return
        // No new load starts while an ad is cached, a load is running, or the show interval has
        // not passed.
        if (isAdAvailable() || isAdLoading || !isTimeValid()) {
            logDebug("MyAdLoader", "AppLovinOpenAd 正在加载广告或广告缓存有效或时间间隔过短 不加载开屏广告")
            return
        }

        logDebug("MyAdLoader", "AppLovinOpenAd 开始真正加载开屏广告 id:$unitId")

        // Each fetch builds a fresh MaxAppOpenAd with the application context, not the activity.
        appOpenAd = MaxAppOpenAd(unitId, AppLovinSdk.getInstance(AppState.appContext))
            .apply { setListener(adListener) }
        performLoadAd()
    }

    /**
     * Finds the layout through the drawable's callback, which showLoading set by making the
     * drawable that layout's foreground.
     */
    private fun hideLoading() {
        (loadingDrawable.callback as? FrameLayout)?.run {
            foreground = null
        }
    }

    private fun isAdAvailable(): Boolean {
        return AdCache.isAvail(unitId)
    }

    /**
     * Only exact class matches are excluded; subclasses of a listed class are not.
     */
    private fun isExcluded(activity: Activity): Boolean {
        return excludeClasses.any { it == activity::class.java }
    }

    /**
     * With intervalTime 30000 and a show at time T, a check at T + 20000 gives 20000 > 30000,
     * which is false, so fetching and showing are refused until more than 30 s have passed.
     */
    private fun isTimeValid(): Boolean {
        return System.currentTimeMillis() - appLovinOpenAdShownTime > intervalTime
    }

    private fun performLoadAd() {
        appOpenAd?.loadAd()
        isAdLoading = true
    }

    private fun showAdIfAvailable() {
        if (AdUtil.forbiddenAd()) return
        if (isAdShowing) {
            logDebug("MyAdLoader", "AppLovinOpenAd 正在执行展示开屏广告的逻辑")
            return
        }
        if (isAdShown || !isAdAvailable() || !isTimeValid()) return
        (currentActivity as? FragmentActivity)?.let { activity ->
            activity.lifecycleScope.launch {
                // Set inside the coroutine and held across the delay, so repeated ON_START events
                // return early at the isAdShowing check.
                isAdShowing = true

                //排除逻辑判断
                if (isExcluded(activity)) {
                    logDebug("MyAdLoader", "AppLovinOpenAd 当前activity不存在或被排除")
                    isAdShowing = false
                    return@launch
                }

                showLoading(activity)
                setWindowCallbackWrapper(true, activity)
                // The overlay stays up for 500 ms before the ad is looked up and shown.
                delay(500)
                // Reads the ad from the cache filled in onAdLoaded, not from the appOpenAd field.
                val ad = AdLoader.getCache<MaxAppOpenAd>(unitId)
                // Nothing is shown if the cached ad is missing or not ready, and the overlay comes off.
                if (ad?.isReady == true) ad.showAd() else hideLoading()
                setWindowCallbackWrapper(false, activity)

                logDebug("MyAdLoader", "AppLovinOpenAd 展示开屏广告 ${activity::class.java.simpleName}")

                isAdShowing = false
            }
        }
    }

    private fun showLoading(activity: Activity) {
        (activity.window.decorView as? FrameLayout)?.run {
            foreground = loadingDrawable
        }
    }

    /**
     * Clears the field on every destroy, even when a different activity is the current one.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // 每个 Activity 销毁时，将当前 Activity 置空
        currentActivity = null
    }

    override fun onActivityStarted(activity: Activity) {
        // 更新当前 Activity 并尝试拉取广告
        currentActivity = activity
        // Every activity start may begin a load, subject to the checks in fetchAd.
        fetchAd()
    }
}
