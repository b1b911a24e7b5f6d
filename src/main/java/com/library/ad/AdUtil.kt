/*
 * Entry points of the ad library: SDK start-up, the one rule that forbids ads (a VIP user), the
 * consent (privacy options) entry, and the activity that ads needing one are shown over.
 */
package com.library.ad

import android.app.Activity
import android.app.Application
import android.view.View
import ad.OpenAdBase
import app.billing.ui.BillingManager
import app.common2.findActivity
import app.common2.logDebug
import app.core.AppState
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.android.gms.ads.AdSize
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference

object AdUtil {
    private var host: WeakReference<Activity>? = null

    /** True when no ad may be requested or shown: the user bought VIP. */
    @JvmStatic
    fun forbiddenAd(): Boolean = BillingManager.isPurchased

    /** Starts AppLovin and keeps track of the started activity for [getMainHost]. */
    fun initAds(app: Application) {
        app.registerActivityLifecycleCallbacks(object : OpenAdBase() {
            override fun onActivityStarted(activity: Activity) {
                host = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (host?.get() === activity) host = null
            }
        })
        AppLovinSdk.getInstance(app).initializeSdk(::onSdkInitialized)
    }

    fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        logDebug("MyAdLoader", "AppLovin SDK initialized")
    }

    /** Shows the privacy-options row only where consent rules ask for it; a tap opens the consent form. */
    fun gdprCheckPrivateButton(view: View) {
        val status = UserMessagingPlatform.getConsentInformation(view.context).privacyOptionsRequirementStatus
        view.visibility = if (status == PrivacyOptionsRequirementStatus.REQUIRED) View.VISIBLE else View.GONE
        view.setOnClickListener {
            val activity = it.findActivity() ?: return@setOnClickListener
            UserMessagingPlatform.showPrivacyOptionsForm(activity) { error -> error?.let(::onConsentFailure) }
        }
    }

    fun onConsentFailure(error: FormError) {
        logDebug("MyAdLoader", "consent form failed", error.errorCode, error.message)
    }

    internal val mainHost: Activity? get() = host?.get()?.takeUnless { it.isFinishing }
}

/** The started activity that full-screen ads show over, or null when none is alive. */
fun getMainHost(): Activity? = AdUtil.mainHost

/** An AdMob adaptive banner size for this width in dp. */
fun Int.getAmAdaptiveAdSize(): AdSize =
    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AppState.appContext, this)
