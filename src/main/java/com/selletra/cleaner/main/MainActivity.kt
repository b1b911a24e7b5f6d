/*
 * Home screen that sends taps on its feature tiles to the matching activities and logs a click
 * event for each one. Launch failures are caught, so a target that cannot start does not crash the
 * screen. On back press it shows the exit dialog, except when storage permission is missing and a
 * fragment is on the back stack, in which case it simply finishes. On resume it closes itself for
 * blocked regions and schedules MainDialogManager's check. On stop it cancels the held animator
 * and preloads an interstitial once the thread is idle.
 */
package com.selletra.cleaner.main

import ads.AdUnitIds
import app.ads.DayClickTracker
import ads.preloadInterstitialAd
import analytics.EventLogger
import analytics.UserProperties
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import android.view.View
import androidx.appcompat.app.AlertDialog
import base.BaseActivity
import app.billing.ui.BillingManager
import com.selletra.cleaner.appmanager.AppManagerActivity
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.filetransfer.TransferMainActivity
import com.selletra.cleaner.junkfile.scan.MireRiaActivity
import com.selletra.cleaner.largefile.LargeFileActivity
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R
import com.library.ad.core.BaseAdView
import com.library.ad.exit.DialogMainExit
import app.core.AppState
import databinding.ActivityMainBinding
import app.common.hasUsageStatsPermission
import app.common2.HandlerUtils
import app.coroutines.launchInScope
import app.ui2.AdLifecycleObserver
import app.ui2.MainDialogClickListener
import app.ui2.MainPermissionHost
import app.ui2.runSplashFlow
import app.util.AnimatorHolder
import app.util.PermissionUtils

class MainActivity : BaseActivity(), View.OnClickListener {
    private val storagePath: String by lazy { Environment.getExternalStorageDirectory().absolutePath }

    val lazyBinding = lazy { ActivityMainBinding.inflate(layoutInflater) }

    /**
     * Read fresh from StatFs on every access. A failed query yields 1 instead of 0, so the value
     * is never zero when used as a divisor.
     */
    val totalBytes: Long
        get() {
            val stats = try {
                StatFs(storagePath)
            } catch (e: Exception) {
                AppState.isDebuggable
                null
            }
            return if (stats != null) stats.blockCountLong * stats.blockSizeLong else 1L
        }

    /**
     * Also read fresh on every access; a failed query yields 0.
     */
    val availableBytes: Long
        get() {
            val stats = try {
                StatFs(storagePath)
            } catch (e: Exception) {
                AppState.isDebuggable
                null
            }
            return if (stats != null) stats.availableBlocksLong * stats.blockSizeLong else 0L
        }


    override fun onBackPressed() {
        val fragments = supportFragmentManager
        // A do/while(false) with a labeled break works as a block that is left early once
        // permission is granted.
        permission@ do {
            // Below Android 11, the runtime permissions from MainPermissionHost are checked; from
            // Android 11 on, all-files access is required instead.
            val permissionGranted = when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> PermissionUtils.hasPermissions(
                    MainPermissionHost.PERMISSIONS
                )

                else -> Environment.isExternalStorageManager()
            }
            if (permissionGranted) break@permission
            // With permission missing and a fragment on the back stack, back closes the activity
            // and logs a denial instead of showing the exit dialog.
            if (fragments.backStackEntryCount > 0) {
                finish()
                EventLogger.logSimpleEvent("Permission Denied")
                return
            }
        } while (false)
        // Reached when permission is granted or no fragment is on the back stack. The dialog
        // receives the purchase state and a callback that shows no ad of its own.
        DialogMainExit.show(
            this,
            BillingManager.isPurchased,
            BaseAdView.FrameConfig()
        ) { false }
    }

    // 启动 App Manager 页面
    fun openAppManager() {
        // Called both when usage-stats access is granted and when the user cancels the permission
        // prompt, so the app manager opens either way.
        val intent = Intent(this, AppManagerActivity::class.java)
        try {
            startActivity(intent, null)
        } catch (e: Exception) {
            AppState.isDebuggable
        }
        EventLogger.logSimpleEvent("Click Main App Manager")
    }

    /**
     * Shows the home screen and runs the start-up sequence (storage permission, ads, tile clicks,
     * banner, animator); once it has set the animator, the dash counts up to the used share of
     * storage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(lazyBinding.value.root)
        if (savedInstanceState == null) AppState.launchAppTimes += 1
        launchInScope(this) {
            runSplashFlow(this)
            val holder = animatorHolder ?: return@launchInScope
            val used = (totalBytes - availableBytes) * 100f / totalBytes
            holder.animator = ValueAnimator.ofFloat(0f, used).apply {
                duration = 1000L
                interpolator = holder.interpolator
                holder.updateListener?.let(::addUpdateListener)
                start()
            }
        }
    }


    /**
     * Junk clean is reached from both the dash view and its own tile. Each branch logs its event
     * even if startActivity threw.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dash_view, R.id.junk_clean -> {
                val intent = Intent(this, MireRiaActivity::class.java)
                try {
                    startActivity(intent, null)
                } catch (e: Exception) {
                    AppState.isDebuggable
                }
                EventLogger.logSimpleEvent("Click Main Junk Clean")
            }

            R.id.file_transfer -> {
                val intent = Intent(this, TransferMainActivity::class.java)
                try {
                    startActivity(intent, null)
                } catch (e: Exception) {
                    AppState.isDebuggable
                }
                EventLogger.logSimpleEvent("Click Main File Transfer")
            }

            R.id.file_manager -> {
                val intent = Intent(this, FileManagerActivity::class.java)
                try {
                    startActivity(intent, null)
                } catch (e: Exception) {
                    AppState.isDebuggable
                }
                EventLogger.logSimpleEvent("Click Main File Manager")
            }

            // Without usage-stats access, a dialog is shown. OK opens the system usage access
            // settings, and the app manager once access is given there; Cancel opens it anyway.
            R.id.app_manager -> when {
                hasUsageStatsPermission() ->  openAppManager()
                else -> AlertDialog.Builder(this)
                    .setTitle(getString(R.string.permission_required))
                    .setMessage(getString(R.string.permission_usage_stats))
                    .setPositiveButton(android.R.string.ok, MainDialogClickListener(this, 0))
                    .setNegativeButton(android.R.string.cancel, MainDialogClickListener(this, 1))
                    .show()
            }

            R.id.large_file -> {
                val intent = Intent(this, LargeFileActivity::class.java)
                try {
                    startActivity(intent, null)
                } catch (e: Exception) {
                    AppState.isDebuggable
                }
                EventLogger.logSimpleEvent("Click Main Large File")
            }

            R.id.photo_recovery -> {
                val intent = Intent(this, FileScanActivity::class.java)
                try {
                    startActivity(intent, null)
                } catch (e: Exception) {
                    AppState.isDebuggable
                }
                EventLogger.logSimpleEvent("Click Main photo recovery")
            }
        }
    }
    /**
     * Read and cleared only in onStop.
     */
    var animatorHolder: AnimatorHolder? = null
    override fun onResume() {
        super.onResume()

        // Leave the app when the user's region is on the blocked list
        if (!UserProperties.region().isBlank()) {
            val region = UserProperties.region()
            if (DayClickTracker.blockedRegions.contains(region, ignoreCase = true)) {
                finish()
            }
        }

        // Posting to the main handler makes the dialog check run after onResume has returned
        // rather than inside it.
        HandlerUtils.handler.value.post { AdLifecycleObserver.checkShow(this) }
    }

    override fun onStop() {
        super.onStop()
        // The animator is cancelled and dropped so it does not keep running while the screen is
        // hidden.
        animatorHolder?.run {
            animator?.cancel()
            animator = null
        }
        // The interstitial preloads on the first idle moment; returning false makes the handler
        // run only once.
        Looper.myQueue().addIdleHandler {
            preloadInterstitialAd(AdUnitIds.placementId)
            false
        }
    }
}
