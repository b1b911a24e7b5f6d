/* Stand-in for the AppLovin SDK entry point (see com/applovin/mediation/Max.kt). */
package com.applovin.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.StandIn

class AppLovinSdkConfiguration

class AppLovinSdk private constructor(private val context: Context) {
    /** The started activity an app-open ad shows over. */
    var currentActivity: Activity? = null
        private set

    init {
        (context as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { currentActivity = activity }
            override fun onActivityDestroyed(activity: Activity) { if (currentActivity === activity) currentActivity = null }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        })
    }

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    /**
     * Skips all setup: the listener gets a configuration that carries nothing, whereas the real
     * SDK reports one filled in from its server.
     */
    fun initializeSdk(listener: SdkInitializationListener) = StandIn.post { listener.onSdkInitialized(AppLovinSdkConfiguration()) }

    companion object {
        private var instance: AppLovinSdk? = null

        @JvmStatic
        fun getInstance(context: Context) = instance?.takeIf { it.context === context.applicationContext }
            ?: AppLovinSdk(context.applicationContext).also { instance = it }
    }
}
