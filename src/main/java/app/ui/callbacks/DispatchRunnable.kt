/*
 * Runs one fixed action against the single target it was built with, choosing the action by the
 * integer code. Each branch casts target to the type that action needs, so the creator must pair
 * each code with a matching object, or run throws ClassCastException. Most codes pass the target
 * to a static method. Code 4 runs the billing guide instead: it reads remote config, checks a
 * chain of gates in order and, only if all of them pass, records the attempt and opens the
 * purchase flow. Any code outside 0 to 28 falls to the last branch, which expects a Network.
 */
package app.ui.callbacks

import android.net.Network
import android.webkit.WebView
import com.selletra.cleaner.junkfile.cleanreslut.CleanTransition
import com.selletra.cleaner.main.MainToolbar
import com.google.android.material.textfield.TextInputLayout
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.A0
import com.inmobi.media.A7
import com.inmobi.media.B0
import com.inmobi.media.E1
import com.inmobi.media.F
import com.inmobi.media.G1
import com.inmobi.media.I
import com.inmobi.media.J4
import com.inmobi.media.M2
import com.inmobi.media.O4
import com.inmobi.media.Oe
import com.inmobi.media.W9
import com.inmobi.media.Y1
import com.inmobi.media.Y3
import com.inmobi.media.Ya
import com.inmobi.media.c1
import com.inmobi.media.d0_2
import com.inmobi.media.e3_2
import com.inmobi.media.f0_2
import com.inmobi.media.ic
import com.inmobi.media.j5
import com.inmobi.media.kf
import com.inmobi.media.lf
import com.inmobi.media.q2_2
import com.inmobi.media.r3_2
import com.inmobi.media.b_2
import com.inmobi.media.c_2
import com.inmobi.media.d_2
import app.common2.PrefsBatch
import app.common2.Logger
import app.core.AppState
import app.billing.BillingLauncher
import app.billing.ui.BillingManager
import app.billing.ui.GuideSettings
import app.billing.ui.VipToolbarListener
import app.billing.ui.GuideConfig
import app.config.RemoteConfigDefaults
import app.databinding.PickerBinding
import app.remote.RemoteConfigProvider
import n6.i_2
import org.json.JSONObject

class DispatchRunnable(
    private val target: Any,
    private val code: Int
) : Runnable {

    override fun run() {
        when (code) {
            0 -> (target as CleanTransition).animator.start()
            1 -> (target as n6.d_2).t(true)
            2 -> (target as i_2).run {
                // Reads the popup state once, then passes it to t and stores it in m, so both
                // agree on the same reading.
                val opened = h.isPopupShowing()
                t(opened)
                m = opened
            }
            3 -> (target as TextInputLayout).d.requestLayout()
            4 -> {
                // 读取远程配置，结构：{"userGuide":true,"guideMaxTimes":2,"guideIntervalDays":2,"animateIcon":true}
                val json = RemoteConfigProvider.instance().getString("fun_billing_guide")
                // An empty remote string falls back to the bundled default for the same key.
                // Missing fields take the opt defaults, so {} still gives a guide with a maximum
                // of 2 times, a 1-day interval and both flags on.
                val guideConfig = (json.takeUnless { it.isEmpty() }
                    ?: RemoteConfigDefaults.defaults["fun_billing_guide"].toString()).let {
                    try {
                        JSONObject(it).run {
                            GuideConfig(
                                userGuideTimes = optInt("guideMaxTimes", 2),
                                userGuideTimesInterval = optInt("guideIntervalDays", 1),
                                animateIcon = optBoolean("animateIcon", true),
                                enabled = optBoolean("userGuide", true)
                            )
                        }
                    } catch (e: Exception) {
                        // Debuggable builds rethrow the parse failure. In other builds the null
                        // result makes the elvis fall back to GuideSettings.guide.
                        if (AppState.isDebuggable()) throw e
                        null
                    }
                } ?: GuideSettings.guide
                val container = target as MainToolbar

                val guideTimes = AppState.launchAppTimes
                // The gates below run in this order, and each one returns early with a log line
                // and leaves the stored counters untouched. A launch count of 0 or 1 never shows
                // the guide.
                if (guideTimes <= 1) {
                    Logger.logDebug("BillingGuide", "用户引导Billing失败：新用户第一次不引导")
                    return
                }

                // 检查网络连通性
                if (!Logger.isNetworkConnected()) {
                    Logger.logDebug("BillingGuide", "用户引导Billing失败：网络不可用")
                    return
                }

                // 检查是否已经是VIP或者不具备购买条件
                if (!(!BillingManager.vipStatus.isVip() && BillingManager.purchaseState.canPurchase())) {
                    Logger.logDebug("BillingGuide", "用户引导Billing失败：已经是VIP或者不具备购买条件")
                    return
                }

                // 检查是否启用远程引导
                if (!guideConfig.enabled) {
                    Logger.logDebug("BillingGuide", "用户引导Billing失败：远程配置已关闭")
                    return
                }

                // 检查引导次数是否达到上限
                val currentTimes = GuideSettings.guideTimesAtLaunch
                if (currentTimes >= guideConfig.userGuideTimes) {
                    Logger.logDebug("BillingGuide", "用户引导Billing失败：次数已达${guideConfig.userGuideTimes}上限")
                    return
                }

                // 检查距离上次引导时间是否超过远程配置的天数
                val lastGuideTime = GuideSettings.lastGuideTime
                val currentTime = System.currentTimeMillis()
                // The interval is in days at 86400000 ms per day. With guideIntervalDays 2, the
                // guide waits until 172800000 ms have passed since lastGuideTime.
                if ((currentTime - lastGuideTime) < guideConfig.userGuideTimesInterval * 86400000L) {
                    Logger.logDebug("BillingGuide", "用户引导Billing失败：距离上次引导时间未超过${guideConfig.userGuideTimesInterval}天")
                    return
                }

                // 每次启动app，都进行引导一次
                if (currentTimes < GuideSettings.userGuideTimes) {
                    Logger.logDebug("BillingGuide", "用户引导Billing失败：本次启动app已经被引导过了")
                    return
                }

                // If the toolbar has no FragmentActivity, the run ends before any counter is
                // written, so nothing is counted.
                val activity = Logger.findFragmentActivity(container) ?: return
                val newCount = currentTimes + 1

                // 更新引导次数和时间
                PrefsBatch.begin()
                GuideSettings.userGuideTimes = newCount
                GuideSettings.lastGuideTime = System.currentTimeMillis()
                PrefsBatch.end()

                Logger.logDebug("BillingGuide", "用户引导Billing成功执行${newCount}次")

                BillingLauncher.launch(activity, 1, VipToolbarListener(container, newCount))

                // The event name carries the attempt number, for example Iap8_MainGuide2_Enter for
                // the second guide.
                AppState.logEvent("Iap8_MainGuide${newCount}_Enter")
            }
            5 -> (target as PickerBinding).toolbar.setSubtitle("")
            6 -> InMobiAudio.a(target as InMobiAudio)
            7 -> A0.a(target as B0)
            8 -> A7.a(target as A7)
            9 -> E1.a(target as E1)
            10 -> F.a(target as I)
            11 -> G1.a(target as G1)
            12 -> J4.a(target as J4)
            13 -> M2.a(target as ArrayList<*>)
            14 -> O4.a(target as O4)
            15 -> Oe.a(target as Oe)
            16 -> W9.a(target as W9)
            17 -> Y1.a(target as Y1)
            18 -> Ya.b(target as JSONObject)
            19 -> b_2.b(target as b_2)
            20 -> c1.a(target as c1)
            21 -> d0_2.a(target as d0_2)
            22 -> e3_2.a(target as e3_2)
            23 -> f0_2.b(target as d_2)
            24 -> f0_2.a(target as c_2)
            25 -> ic.a(target as ic)
            26 -> j5.a(target as Y3)
            27 -> kf.a(target as lf)
            28 -> q2_2.a(target as WebView)
            else -> r3_2.b(target as Network)
        }
    }
}
