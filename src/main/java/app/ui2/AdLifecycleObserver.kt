/*
 * Shows at most one prompt per resume and records the outcome in the shared adSkipped flag. The
 * self-ad branch keeps the flag true after a failed show, while the rate branch clears it once a
 * dialog appears, so later resumes stay quiet.
 */
package app.ui2

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.billing.ui.BillingManager
import app.core.AppState
import app.dialog.RateGuide
import app.dialog.RateGuideDialog
import config.RemoteConfigStore
import com.library.ad.self.SelfAd
import org.json.JSONObject

/**
 * 在 ON_RESUME 时按条件展示自家广告或评分引导弹窗，ON_DESTROY 时清空标志并移除自身。
 *
 * onResume 的判断顺序：
 *   1. adSkipped == true 才进入分流；
 *   2. RateGuide.rateGuideTimes > 0 → 走 SelfAd 分支（仅当未购买时才展示）；
 *   3. otherwise → 走 RateGuide 分支（次数、安装时长、间隔、未评分等条件全满足才弹窗）。
 */
class AdLifecycleObserver(private val activity: FragmentActivity) : LifecycleEventObserver {

    private val selfAdCallback = SelfAdListener()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> handleResume()
            Lifecycle.Event.ON_DESTROY -> {
                adSkipped = null
                activity.lifecycle.removeObserver(this)
            }
            else -> Unit
        }
    }

    private fun handleResume() {
        // Both null and false mean there is nothing to show on this resume.
        if (adSkipped != true) return
        if (RateGuide.rateGuideTimes > 0) {
            if (!BillingManager.isPurchased) {
                // A failed show leaves the flag true, so the next resume tries again. For a
                // purchased user the flag is left unchanged.
                adSkipped = !SelfAd.show(
                    activity,
                    selfAdCallback,
                    SelfAd.parseConfig(remoteString("fun_self_ad"))
                )
            }
        } else {
            val json = remoteString("fun_rate_guide")
            var success = false
            if (!activity.isFinishing) {
                val store = RateGuide.rateStore
                val lastShowTime = RateGuide.lastShowTime
                val times = RateGuide.rateGuideTimes
                val rated = RateGuide.isAlreadyRated
                val now = System.currentTimeMillis()
                // All four must hold: fewer than two guides shown, installed longer than the
                // store's delayMillis, last shown over an hour ago (3,600,000 ms), and not yet
                // rated.
                if (times < 2 &&
                    now - AppState.appContext.packageManager
                        .getPackageInfo(AppState.appContext.packageName, PackageManager.GET_CONFIGURATIONS).firstInstallTime > (store?.delayTime ?: 0L) &&
                    now - lastShowTime > 3600000L &&
                    !rated
                ) {
                    var showLegacy = true
                    try {
                        // Missing keys default to the new style with minRateStars 4; for example,
                        // {"minRateStars":3} shows the new guide with 3. In release builds, a
                        // parse error or a throw from showRateGuide before showLegacy is cleared
                        // falls back to the legacy dialog.
                        val config = JSONObject(json)
                        val isLegacyStyle = config.optBoolean("isLegacyStyle")
                        val minRateStars = config.optInt("minRateStars", 4)
                        if (!isLegacyStyle) {
                            RateGuide.showRateGuide(activity, minRateStars, this)
                            RateGuide.recordShow()
                            showLegacy = false
                        }
                    } catch (ex: Exception) {
                        if (AppState.isDebuggable) throw ex
                    }
                    if (showLegacy) {
                        RateGuideDialog(activity, this).show()
                        RateGuide.recordShow()
                    }
                    success = true
                }
            }
            // The flag stays true when any gate failed or the activity is finishing, so the check
            // repeats on the next resume.
            adSkipped = !success
        }
    }

    private fun remoteString(key: String) = RemoteConfigStore.getString(key)

    companion object {
        /**
         * 跨实例共享的「本次 onResume 是否需要展示」标志；
         * 由 observer 在 ON_RESUME 按展示结果更新、ON_DESTROY 清空。
         */
        var adSkipped: Boolean? = null

        /** MainActivity's resume check (MainDialogManager.checkShow's place). */
        fun checkShow(activity: FragmentActivity) = AdLifecycleObserver(activity).handleResume()
    }
}
