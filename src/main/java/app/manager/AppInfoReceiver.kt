/*
 * Collects details and sizes for installed apps that can be launched and are not system apps. It
 * records them in the shared cache and in the "apps_info" and "apps_used_time" preferences. A
 * package-added broadcast records one package, stamped with the current time. restartUsageJob
 * walks usage stats on an IO coroutine and records each package with its last-used time. Both
 * paths go through recordAppInfo. It relies on AppInfo's companion for the package manager, cache,
 * storage manager, receiver instance and running job.
 */
package app.manager

import android.app.usage.StorageStatsManager
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import app.common.hasUsageStatsPermission
import app.common2.PrefsHelper
import app.core.AppState
import app.manager.AppInfo.Companion.appInfoCache
import app.manager.AppInfo.Companion.job
import app.manager.AppInfo.Companion.packageManager
import app.manager.AppInfo.Companion.receiver
import app.manager.AppInfo.Companion.storageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.UUID

class AppInfoReceiver : BroadcastReceiver() {

    /**
     * Read and written by restartUsageJob through the shared receiver instance, so every query
     * window starts where the previous one ended.
     */
    var lastQueryAppUseTime by AppInfo.lastQueryTime

    override fun onReceive(context: Context?, intent: Intent?) {
        // Only installs are handled; the current time becomes the candidate last-used time for the
        // new package.
        if (intent?.action != Intent.ACTION_PACKAGE_ADDED) return
        val pkg = intent.data?.schemeSpecificPart ?: return
        recordAppInfo(System.currentTimeMillis(), pkg)
    }

    companion object {
        fun restartUsageJob() {
            // Cancelling first keeps a single usage query running, so two walks never race on the
            // query time.
            job?.cancel()
            job = CoroutineScope(Dispatchers.IO).launch {
                if (hasUsageStatsPermission()) {
                    val usageStatsManager =
                        AppState.appContext.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                    val endTime = System.currentTimeMillis()
                    val lastQueryTime = receiver.lastQueryAppUseTime
                    // Without a previous query, or with a cache emptied by a restart of the app,
                    // look back 1080 days
                    val startTime =
                        if (lastQueryTime > 0 && appInfoCache.isNotEmpty()) lastQueryTime else (endTime - 86_400_000L * 1080)
                    val stats =
                        usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, startTime, endTime)
                    for (stat in stats) {
                        // A walk cancelled by a newer one stops here.
                        ensureActive()
                        recordAppInfo(stat.lastTimeUsed, stat.packageName)
                    }
                    // Taken after the walk, so the next run asks only for usage from this moment
                    // on.
                    receiver.lastQueryAppUseTime = System.currentTimeMillis()
                }
            }
        }

        /**
         * Returns early for the app itself, packages with no resolvable launch activity, and
         * packages flagged FLAG_SYSTEM. Only packages that pass are cached or sized.
         */
        fun recordAppInfo(timeUsed: Long, pkg: String) {
            if (pkg == AppState.appContext.packageName) return
            val launchIntent = packageManager.getLaunchIntentForPackage(pkg)
            if (launchIntent == null || launchIntent.resolveActivity(packageManager) == null) return
            // The intent is kept inside AppInfo and started later outside an activity, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_META_DATA)
            val applicationInfo = packageInfo.applicationInfo
            if (applicationInfo == null || applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM) return
            val appFirstInstallTime = packageInfo.firstInstallTime
            val appInfo = AppInfo(
                pkg,
                applicationInfo.loadLabel(packageManager).toString(),
                applicationInfo.loadIcon(packageManager),
                packageInfo.firstInstallTime,
                applicationInfo.uid,
                launchIntent
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (hasUsageStatsPermission()) {
                    val storageStatsManager = AppState.appContext.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                    // Each volume that returns stats overwrites the same preference key, so the
                    // stored size comes from the last volume queried successfully.
                    storageManager.value.storageVolumes.forEach { volume ->
                        val uuid = try {
                            // A null or non-UUID volume id throws here, so that volume is queried
                            // as UUID_DEFAULT.
                            UUID.fromString(volume.uuid)
                        } catch (e: Exception) {
                            AppState.isDebuggable trace e; null
                        } ?: StorageManager.UUID_DEFAULT
                        // A failed query skips only this volume; the remaining volumes are still
                        // tried.
                        val stats = try {
                            storageStatsManager.queryStatsForUid(uuid, appInfo.uid)
                        } catch (e: Exception) {
                            AppState.isDebuggable trace e; null
                        } ?: return@forEach
                        val codeSize = stats.appBytes
                        val dataSize = stats.dataBytes
                        PrefsHelper.put("apps_info", appInfo.packageName, codeSize + dataSize)
                    }
                }
            } else {
                // Hidden API; the result arrives in AppInfo.onGetStatsCompleted
                try {
                    val getPackageSizeInfo = packageManager.javaClass.getMethod(
                        "getPackageSizeInfo",
                        String::class.java,
                        Int::class.java,
                        IPackageStatsObserver::class.java
                    )
                    // The uid divided by 100000 gives the user id: uid 1010123 gives user 10, and
                    // uid 10123 gives user 0.
                    getPackageSizeInfo.invoke(
                        packageManager,
                        appInfo.packageName,
                        // user id of the calling process
                        Process.myUid() / 100000,
                        appInfo
                    )
                } catch (e: Exception) {
                    AppState.isDebuggable trace e
                }
            }
            // Replaces any earlier entry for the package, so the latest label, icon and intent
            // win.
            appInfoCache[pkg] = appInfo
            // A usage stat of 0 for an app never opened falls back to its install time.
            val lastUsed = maxOf(timeUsed, appFirstInstallTime)
            // The stored time only ever moves forward, so replaying an older usage stat cannot
            // make an app look less recent.
            if (lastUsed > PrefsHelper.getLong("apps_used_time", pkg, 0L)) {
                PrefsHelper.put("apps_used_time", pkg, lastUsed)
            }
        }
    }
}

/**
 * Reports an exception that the caller goes on from, when the receiver (the debuggable flag) is true.
 */
internal infix fun Boolean.trace(e: Throwable) {
    if (this) e.printStackTrace()
}
