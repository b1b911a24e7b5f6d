/*
 * Wraps one loaded ad with its key, view class, expiry instant and show limit, decides whether it
 * may still be shown, and binds it into a view created by reflection.
 */
package com.library.ad.core

import android.view.ViewGroup

import com.library.ad.AdUtil

import app.common2.logDebug

import java.util.concurrent.atomic.AtomicInteger

/**
 * 广告资源
 */
class AdResource<AdData>(
    private val mKey: String,
    private val mAdData: AdData,
    private val mAdViewClass: Class<*>?,
    private val mViewExtra: String?,
    private val mExpireTime: Long,
    private val mMaxShowTimes: Int
) {
    // 展示次数
    private var mShowTimes = AtomicInteger(1)

    val key: String
        get() = mKey

    val data: AdData
        get() = mAdData

    fun into(parent: ViewGroup?, frameConfig: BaseAdView.FrameConfig?): Boolean {
        // The count rises before anything else, so a forbidden or failed bind still uses up a
        // show.
        mShowTimes.getAndIncrement()
        // 建立广告布局
        val adView = if (mAdViewClass == null) {
            null
        } else {
            // The view class needs a no-argument constructor; a class that is not a BaseAdView
            // yields null and falls to the layout failure branch.
            mAdViewClass.getDeclaredConstructor().newInstance() as? BaseAdView<AdData>
        }

        val success: Boolean
        if (AdUtil.forbiddenAd()) {
            // 当VIP或者受GDPR管制时不允许展示广告
            success = false
            logDebug(AdLoader.TAG, "VIP或GDPR禁止显示广告")
        } else if (adView != null) {
            adView.extra = mViewExtra
            success = adView.bindData(parent, mKey, mAdData, frameConfig)
            if (!success) {
                logDebug(
                    AdLoader.TAG,
                    "绑定失败 " + adView.javaClass.simpleName + " ID:" + mKey
                )
            }
        } else {
            success = false
            logDebug(
                AdLoader.TAG,
                "加载广告布局实例失败,请检查请求ID:$mKey 的布局设置是否正确"
            )
        }

        return success
    }

    fun isAvail(): Boolean {
        var available = true
        if (mExpireTime <= System.currentTimeMillis()) {
            available = false
        }
        // The counter starts at 1, so a limit of 3 allows three into calls: after the third it
        // reads 4, which exceeds 3.
        if (available && mShowTimes.get() > mMaxShowTimes) {
            available = false
        }
        return available
    }

    fun destroy() {}
}
