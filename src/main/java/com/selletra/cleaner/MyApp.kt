/*
 * Prepares the application process: on start it checks whether it runs in the app's main process
 * and, only there, starts the ad SDK, finishes ad setup on an IO coroutine and installs a global
 * rule for clearing ads. The memory callbacks free or trim Glide's memory cache when the system
 * asks.
 */
package com.selletra.cleaner

import android.app.ActivityManager
import app.core.BaseApplication
import app.core.AppState
import com.bumptech.glide.Glide
import com.library.ad.AdUtil
import com.library.ad.core.BaseAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import piemods.Protect
import startup.initAdsAsync

/**
 * Application class.
 * Initializes the ad SDK only when running in the main process.
 */
class MyApp : BaseApplication() {

    companion object {
        /**
         * Read by screens (the junk scan) so that this class, and the init below, is loaded first.
         */
        @JvmField
        var state = 0

        /**
         * Runs once when the class is first loaded, before any onCreate.
         */
        init {
            Protect.initDcc()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val manager = try {
            AppState.appContext.getSystemService(ACTIVITY_SERVICE) as? ActivityManager
        } catch (e: Exception) {
            // Debug builds rethrow the failure so it surfaces; release builds fall back to null.
            if (AppState.isDebuggable) {
                throw e
            }
            null
        }

        // Without an ActivityManager the process is treated as the main one
        val isMainProcess = if (manager != null) {
            val myPid = android.os.Process.myPid()
            val info = manager.runningAppProcesses.firstOrNull { it.pid == myPid }
            // If no running process matches this pid, info is null, the comparison is false and
            // ads are skipped.
            info?.processName == AppState.appContext.packageName
        } else {
            true
        }

        if (isMainProcess) {
            AdUtil.initAds(this)
            CoroutineScope(Dispatchers.IO).launch {
                initAdsAsync(this@MyApp)
            }

            BaseAdView.globalNeedClearAds = { util ->
                util.addInfo(
                    "ue",
                    util.installDays() >= 0 && !BaseAdView.RETAIN_AD_EXCEPTION_LIST.contains(
                        util.activity.javaClass.simpleName
                    )
                )
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // A hidden UI drops the whole cache, and Glide then trims for every level as well.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }

}
