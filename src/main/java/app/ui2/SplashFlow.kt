/*
 * Runs main-screen startup as one suspend sequence that first waits on the storage-permission
 * check; only a grant lets the rest run. It then configures the app-open ad, registers
 * AdLifecycleObserver, routes every click to the activity, starts the banner load without waiting
 * for it, builds the AnimatorHolder and queues deferred work. (The startup task that a grant
 * through the request posted, app.startup.StartupTask, is not in the tree.)
 */
package app.ui2

import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.animation.OvershootInterpolator
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.selletra.cleaner.main.MainActivity
import com.selletra.file.cleaner.R
import com.library.ad.remoteconfig.AppOpenAd
import app.core.AppState
import app.common2.getVersionCode
import app.common2.openOwnStore
import app.coroutines.launchInScope
import app.dialog.RateGuide
import app.ads.PreloadIdleHandler
import app.ui.callbacks.AnimationUpdateListener
import app.util.AnimatorHolder
import app.util.PermissionUtils
import config.RemoteConfigStore
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 主界面启动序列：检查存储权限（未授权时由 fragment 托管请求）、开屏广告配置、生命周期观察者、
 * 控件初始化、banner 加载、动画初始化与版本检测。
 */
suspend fun runSplashFlow(activity: MainActivity) {
    val fm = activity.supportFragmentManager
    // The first value is granted and the second is whether the grant came through the request. A
    // permission already held resumes at once with (true, false); otherwise MainPermissionHost
    // keeps the continuation to resume later.
    val (granted, grantedByRequest) = suspendCancellableCoroutine<Pair<Boolean, Boolean>> { cont ->
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasPermissions(MainPermissionHost.PERMISSIONS)
        }
        if (hasPermission) {
            cont.resume(Pair(true, false))
            return@suspendCancellableCoroutine
        }
        // Reusing a fragment already tagged permission avoids adding a second host when the flow
        // runs again.
        val host = (fm.findFragmentByTag("permission") as? MainPermissionHost)
            ?: try {
                MainPermissionHost::class.java.newInstance()
            } catch (e: Exception) {
                if (AppState.isDebuggable) throw e
                null
            }
        if (host != null) {
            host.continuation = cont
            // commitAllowingStateLoss lets the host be added even after the activity's state has
            // been saved.
            fm.beginTransaction()
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .add(R.id.constraint_layout, host, "permission")
                .commitAllowingStateLoss()
        }
    }
    // Without a grant the activity closes and none of the setup below happens.
    if (!granted) {
        activity.finish()
        return
    }

    AppOpenAd.config(AppCompatResources.getDrawable(activity, R.drawable.bg_splash)!!, remoteString("ad_app_open"))

    // RateGuideDelayProvider is installed only while no rate guide has been recorded. Its
    // delayMillis later gates the install-age check in AdLifecycleObserver.
    if (RateGuide.rateGuideTimes <= 0) {
        RateGuide.rateStore = RateGuideDelayProvider()
    }
    val observer = AdLifecycleObserver(activity)
    activity.lifecycle.addObserver(observer)

    val binding = activity.lazyBinding.value
    binding.junkClean.setOnClickListener(activity)
    binding.largeFile.setOnClickListener(activity)
    val linkText = binding.fileTransfer
    linkText.setOnClickListener(activity)
    val subLinkText = binding.photoRecovery
    subLinkText.setOnClickListener(activity)
    binding.fileManager.setOnClickListener(activity)
    binding.appManager.setOnClickListener(activity)
    // The two arrays are parallel: the accent color pairs with the pressed state, and -1 pairs
    // with state 0.
    linkText.setTextColor(
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(ContextCompat.getColor(AppState.appContext, R.color.colorAccent), -1)
        )
    )
    subLinkText.setTextColor(
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(ContextCompat.getColor(AppState.appContext, R.color.colorAccent), -1)
        )
    )

    binding.dashView.setOnClickListener(activity)
    // The banner load is launched but not awaited, so the steps below run while it loads.
    launchInScope(activity) { loadSplashBanner(binding) }

    val holder = AnimatorHolder()
    holder.host = activity
    holder.interpolator = OvershootInterpolator()
    holder.updateListener = AnimationUpdateListener(activity, 2)
    activity.animatorHolder = holder

    Looper.myQueue().addIdleHandler(PreloadIdleHandler(2))

    // A versionCode extra above the installed code opens the store listing. A missing or
    // non-numeric extra is dropped by toIntOrNull.
    activity.intent.getStringExtra("versionCode")?.toIntOrNull()?.let { readerVersion ->
        if (readerVersion > getVersionCode()) openOwnStore(activity)
    }
}

private fun remoteString(key: String) = RemoteConfigStore.getString(key)
