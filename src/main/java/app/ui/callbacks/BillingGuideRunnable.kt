/*
 * The home toolbar's billing guide (DispatchRunnable's code 4): it reads remote config, checks a
 * chain of gates in order and, only if all of them pass, records the attempt and opens the
 * purchase flow.
 */
package app.ui.callbacks

import app.billing.BillingLauncher
import app.billing.ui.BillingManager
import app.billing.ui.GuideConfig
import app.billing.ui.GuideSettings
import app.billing.ui.VipToolbarListener
import app.common2.findFragmentActivity
import app.common2.isNetworkConnected
import app.common2.logDebug
import app.core.AppState
import com.selletra.cleaner.main.MainToolbar
import config.RemoteConfigStore
import org.json.JSONObject

class BillingGuideRunnable(private val toolbar: MainToolbar) : Runnable {

    override fun run() {
        // 读取远程配置，结构：{"userGuide":true,"guideMaxTimes":2,"guideIntervalDays":2,"animateIcon":true}
        val json = RemoteConfigStore.getString("fun_billing_guide")
        // An empty remote string falls back to the bundled default for the same key.
        // Missing fields take the opt defaults, so {} still gives a guide with a maximum
        // of 2 times, a 1-day interval and both flags on.
        val guideConfig = (json.takeUnless { it.isEmpty() }
            ?: RemoteConfigStore.defaults["fun_billing_guide"].toString()).let {
            try {
                JSONObject(it).run {
                    GuideConfig(
                        maxGuideTimes = optInt("guideMaxTimes", 2),
                        guideIntervalDays = optInt("guideIntervalDays", 1),
                        animateIcon = optBoolean("animateIcon", true),
                        enabled = optBoolean("userGuide", true)
                    )
                }
            } catch (e: Exception) {
                // Debuggable builds rethrow the parse failure. In other builds the null
                // result makes the elvis fall back to GuideSettings.guide.
                if (AppState.isDebuggable) throw e
                null
            }
        } ?: GuideSettings.guide

        val guideTimes = AppState.launchAppTimes
        // The gates below run in this order, and each one returns early with a log line
        // and leaves the stored counters untouched. A launch count of 0 or 1 never shows
        // the guide.
        if (guideTimes <= 1) {
            logDebug("BillingGuide", "用户引导Billing失败：新用户第一次不引导")
            return
        }

        // 检查网络连通性
        if (!isNetworkConnected()) {
            logDebug("BillingGuide", "用户引导Billing失败：网络不可用")
            return
        }

        // 检查是否已经是VIP或者不具备购买条件
        if (!(!BillingManager.isPurchased && BillingManager.purchaseState.canPurchase())) {
            logDebug("BillingGuide", "用户引导Billing失败：已经是VIP或者不具备购买条件")
            return
        }

        // 检查是否启用远程引导
        if (!guideConfig.enabled) {
            logDebug("BillingGuide", "用户引导Billing失败：远程配置已关闭")
            return
        }

        // 检查引导次数是否达到上限
        val currentTimes = GuideSettings.guideTimesAtLoad
        if (currentTimes >= guideConfig.maxGuideTimes) {
            logDebug("BillingGuide", "用户引导Billing失败：次数已达${guideConfig.maxGuideTimes}上限")
            return
        }

        // 检查距离上次引导时间是否超过远程配置的天数
        val lastGuideTime = GuideSettings.lastGuideTime
        val currentTime = System.currentTimeMillis()
        // The interval is in days at 86400000 ms per day. With guideIntervalDays 2, the
        // guide waits until 172800000 ms have passed since lastGuideTime.
        if ((currentTime - lastGuideTime) < guideConfig.guideIntervalDays * 86400000L) {
            logDebug("BillingGuide", "用户引导Billing失败：距离上次引导时间未超过${guideConfig.guideIntervalDays}天")
            return
        }

        // 每次启动app，都进行引导一次
        if (currentTimes < GuideSettings.userGuideTimes) {
            logDebug("BillingGuide", "用户引导Billing失败：本次启动app已经被引导过了")
            return
        }

        // If the toolbar has no FragmentActivity, the run ends before any counter is
        // written, so nothing is counted.
        val activity = toolbar.findFragmentActivity() ?: return
        val newCount = currentTimes + 1

        // 更新引导次数和时间
        GuideSettings.userGuideTimes = newCount
        GuideSettings.lastGuideTime = System.currentTimeMillis()

        logDebug("BillingGuide", "用户引导Billing成功执行${newCount}次")

        BillingLauncher.launch(activity, 1, VipToolbarListener(toolbar, newCount))

        // The event name carries the attempt number, for example Iap8_MainGuide2_Enter for
        // the second guide.
        AppState.logEvent("Iap8_MainGuide${newCount}_Enter")
    }
}
