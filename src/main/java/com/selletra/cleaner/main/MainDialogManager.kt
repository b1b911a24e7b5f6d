/*
 * Shows at most one prompt per resume of the host activity: either a rate guide or a dialog
 * promoting a related app, chosen from remote config and stored counters. The manager observes the
 * host lifecycle. On each resume it checks the shared canShow flag. It routes to the rate guide
 * while RateGuide.count() is zero or less, and otherwise to the self ad for users who are not pro.
 * Both show methods return true only when a dialog was opened, and the flag is then cleared.
 */
package com.selletra.cleaner.main

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import lib.core.ads.PackageFilter
import lib.core.ads.family.FamilyApp
import lib.core.ads.selfad.FamilyAdDialog
import lib.core.ads.selfad.SelfAd
import lib.core.common.debug.Debug
import lib.core.config.Config
import lib.core.pro.ProStatus
import lib.core.prefs.Prefs
import lib.core.rate.AppLog
import lib.core.rate.RateDialog
import lib.core.rate.RateGuide
import lib.tracking.core.event.Analytics
import lib.tracking.core.event.logEvent
import org.json.JSONObject

class MainDialogManager(private val host: FragmentActivity) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Both null and false stop here, so a prompt appears only after canShow has been
                // set to exactly true.
                if (canShow != true) return
                if (RateGuide.count() <= 0) {
                    // A shown dialog sets canShow to false, so later resumes show nothing more
                    // until the flag is set again.
                    canShow = !showRateGuideIfNeeded(host)
                } else if (!ProStatus.isPro()) {
                    canShow = !showSelfAdIfNeeded(host)
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // canShow lives in the companion and is shared by every instance, so it is reset
                // here instead of being left for the next host.
                canShow = null
                host.lifecycle.removeObserver(this)
            }

            else -> Unit
        }
    }

    private val rateGuideListener = object : RateGuide.RateGuideCallback {
        override fun onConfirm() {
            logEvent("Confirm Rate")
        }

        override fun onCancel() {
            logEvent("Cancel Rate")
        }

        override fun onShow() {
            // Inside this object expression, this is the anonymous callback object, not the
            // manager.
            Analytics.log("Show Rate Guide From ${this::class.java.simpleName}")
        }
    }
    private val selfAdListener = object : SelfAd.SelfAdListener {
        override fun onCancel() {
            Analytics.log("Cancel Main Self Ad")
        }

        override fun onConfirm() {
            Analytics.logEvent("Main Self Ad")
        }

        override fun onShow() {
            Analytics.log("Show Main Self Ad")
        }
    }

    private fun showRateGuideIfNeeded(activity: Activity?): Boolean {
        val str = Config.rateOptions()
        // The config is read before this guard, so it is read even when the method returns false.
        if (activity == null || activity.isFinishing) return false
        if (RateGuide.policy.shouldShow(RateGuide.lastShowTime, RateGuide.count(), RateGuide.rated)) {
            var stars = false
            try {
                val o = JSONObject(str)
                // With no isLegacyStyle key, optBoolean gives false and the star prompt is tried;
                // a missing minRateStars gives 4.
                val legacy = o.optBoolean("isLegacyStyle")
                val min = o.optInt("minRateStars", 4)
                if (!legacy) {
                    RateGuide.showRateStars(activity, min, rateGuideListener)
                    RateGuide.markShown()
                    stars = true
                }
            } catch (e: Exception) {
                // In debug builds a bad config or a failing star prompt is rethrown. Otherwise
                // stars stays false and the classic dialog below is shown.
                if (Debug.isDebug()) throw e
            }

            // Legacy style, or the star prompt could not be shown
            if (!stars) {
                RateDialog(activity, rateGuideListener).show()
                RateGuide.markShown()
            }
            // Returns true whenever the policy allowed a prompt, whichever style was used.
            return true
        }
        return false
    }

    private fun showSelfAdIfNeeded(activity: Activity?): Boolean {
        val str = Config.selfAd()
        val config: SelfAd.SelfAdConfig = try {
            val json = JSONObject(str)
            val flags = mutableListOf<String>()
            val flagsArr = json.optJSONArray("adFlags")
            // If adFlags is absent, optJSONArray yields null and length() throws. This falls into
            // the catch, like a non-string entry does, and the default SelfAdConfig() is used.
            for (i in 0 until flagsArr.length()) {
                flags.add(flagsArr.get(i) as String)
            }
            // maxTimes defaults to the count of configured flags, taken before the extra flag is
            // prepended. For example, ["a","b"] gives 2, and the list becomes ["gif33","a","b"].
            val max = json.optInt("maxTimes", flags.size)
            val interval = json.optInt("intervalHours", 24)
            flags.add(0, "gif33")
            SelfAd.SelfAdConfig(flags.toTypedArray(), max, interval)
        } catch (e: Exception) {
            AppLog.log("SelfAd", "解析SelfAd配置失败：$str")
            SelfAd.SelfAdConfig()
        }
        AppLog.log("SelfAd", "config:$config")
        val code = AppLog.versionCode()
        // After an app update, the count, the last time and the shown flags are cleared in one
        // Prefs batch, so the new version starts fresh.
        if (SelfAd.version < code) {
            AppLog.log("SelfAd", "版本升级，重置SelfAd数据")
            Prefs.beginBatch()
            SelfAd.version = code
            SelfAd.lastShownTime = 0
            SelfAd.showCount = 0
            SelfAd.shownFlags = LinkedHashSet()
            Prefs.endBatch()
        }
        val valid: Boolean = when {
            SelfAd.showCount >= config.maxTimes -> {
                AppLog.log("SelfAd", "已达最大展示次数，不展示")
                false
            }

            // For example, 24 hours gives 86,400,000 ms. A lastShownTime of 0 after a reset always
            // passes this check.
            System.currentTimeMillis() - SelfAd.lastShownTime >= config.intervalHours * 60 * 60 * 1000L -> true
            else -> {
                AppLog.log("SelfAd", "距上次展示时间太短，不展示")
                false
            }
        }

        if (!valid) {
            AppLog.log("SelfAd", "当前版本的app已经展示过SelfAd，不推广")
        } else {
            // First candidate that passes the package filter and has not been shown yet
            val adFlags = config.adFlags
            val pickFamilyAd: FamilyApp? = if (adFlags.isNotEmpty()) {
                // fromFlag runs for every flag, but the search and its logging stop at the first
                // app that is known, not installed and not yet shown.
                adFlags.map { FamilyApp.fromFlag(it) }.firstOrNull { app ->
                    val matched = app != null && !PackageFilter.isInstalled(app) &&
                        !SelfAd.shownFlags.contains(app.flag)
                    AppLog.log("FamilyAd", "pickFamilyAd 是否符合条件:$matched ${app?.packageName}")
                    matched
                }
            } else {
                null
            }
            if (pickFamilyAd == null) {
                AppLog.log("SelfAd", "SelfAd没有满足推广条件的app，不推广")
            } else {
                // The activity is checked only once a candidate exists, so a gone activity returns
                // false without showing anything.
                if (activity == null || activity.isFinishing || activity.isDestroyed) return false
                AppLog.log("SelfAd", "SelfAd展示广告：$pickFamilyAd")
                FamilyAdDialog(activity, selfAdListener, pickFamilyAd).show()
                return true
            }
        }
        return false
    }

    companion object {
        // Set to false once a dialog has been shown, cleared when the host is destroyed
        var canShow: Boolean? = null
    }
}
