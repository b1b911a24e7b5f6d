/*
 * Holds one launchable app's package, label, icon, install time, uid and launch intent, and can
 * start its uninstall. It also acts as the package-stats observer, writing the reported size under
 * "apps_info". The companion holds state shared with AppInfoReceiver: the package manager, the
 * cache, the storage manager, the receiver and the running job. The receiver's property delegates
 * to lastQueryTime, so their declaration order matters. It also holds comparators that sort lists
 * of AppInfo by name, size, use time, install date, uid or launch count.
 */
package app.manager

import android.content.Context
import android.content.Intent
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import android.os.storage.StorageManager
import app.ads.PreloadIdleHandler
import app.common.showOperationFailure
import app.common2.PrefsHelper
import app.common2.PropertyDelegate
import app.core.AppState
import analytics.EventLogger
import kotlinx.coroutines.Job
import java.text.Collator
import java.util.concurrent.ConcurrentHashMap

class AppInfo(
    val packageName: String,
    val name: String,
    val icon: Drawable,
    val firstInstallTime: Long,
    val uid: Int,
    val launchIntent: Intent
) : IPackageStatsObserver.Stub() {

    /**
     * Read from preferences on every call, and 0 until a size has been recorded.
     */
    val storedSize get() = PrefsHelper.getLong("apps_info", packageName, 0L)

    /**
     * Computed on the first getTotalSize call and then reused.
     */
    private val totalSize = lazy { storedSize }
    fun getTotalSize() = totalSize.value

    /**
     * Must run on a thread with a Looper, because the idle handler goes onto that thread's queue.
     * The event is logged whether or not the uninstall screen could be started.
     */
    fun uninstall(recommend: Boolean) {
        val packageURI = Uri.parse("package:$packageName")
        val uninstallIntent = Intent(Intent.ACTION_DELETE, packageURI)
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppState.appContext.startActivity(uninstallIntent)
        } catch (e: Exception) {
            showOperationFailure()
        }
        EventLogger.logSimpleEvent(buildString {
            append("AppManager Uninstall App")
            if (recommend) append(" Recommend")
        })
        // Back on the list, the banners are what the user sees next.
        Looper.myQueue().addIdleHandler(PreloadIdleHandler(2))
    }

    /**
     * Callback for the getPackageSizeInfo call made in recordAppInfo; it stores code plus data
     * size whatever succeeded says.
     */
    override fun onGetStatsCompleted(pStats: PackageStats, succeeded: Boolean) {
        PrefsHelper.put("apps_info", packageName, pStats.codeSize + pStats.dataSize)
    }

    /**
     * Identity is the package name alone, matching hashCode, so sets and maps hold one entry per
     * package.
     */
    override fun equals(other: Any?): Boolean =
        packageName == (other as? AppInfo)?.packageName

    override fun hashCode(): Int = packageName.hashCode()


    companion object {

        val packageManager: PackageManager get() = AppState.appContext.packageManager

        // Keyed by package name and written both from the broadcast and from the IO coroutine.
        val appInfoCache = ConcurrentHashMap<String, AppInfo>()

        val storageManager = lazy {
            AppState.appContext
                .getSystemService(Context.STORAGE_SERVICE) as StorageManager
        }

        // Must be initialized before the receiver, whose property delegates to it
        val lastQueryTime = PropertyDelegate(0L)

        val receiver = AppInfoReceiver()

        var job: Job? = null

        // Launch counts per package; nothing in the app records them yet, so all count as 0.
        val appLaunchRecord = ConcurrentHashMap<String, Int>()


        val appNameSorter = Comparator<Any?> { o1, o2 ->
            Collator.getInstance().compare((o1 as AppInfo).name, (o2 as AppInfo).name)
        }

        // Largest stored size first: sizes 500 and 200 give a delta of 300, which returns -1.
        // Every comparator here casts to AppInfo and fails on other types.
        val appSizeSorter = Comparator<Any?> { o1, o2 ->
            val delta = (o1 as AppInfo).storedSize - (o2 as AppInfo).storedSize
            when {
                delta > 0 -> -1
                delta < 0 -> 1
                else -> 0
            }
        }

        // Most recently used first. Packages with no stored time count as 0 and sort last.
        val appTimeSorter = Comparator<Any?> { o1, o2 ->
            val delta = PrefsHelper.getLong("apps_used_time", (o1 as AppInfo).packageName, 0L) -
                    PrefsHelper.getLong("apps_used_time", (o2 as AppInfo).packageName, 0L)
            when {
                delta > 0 -> -1
                delta < 0 -> 1
                else -> 0
            }
        }

        // Newest install first.
        val appDateSorter = Comparator<Any?> { o1, o2 ->
            val delta = (o1 as AppInfo).firstInstallTime - (o2 as AppInfo).firstInstallTime
            when {
                delta > 0 -> -1
                delta < 0 -> 1
                else -> 0
            }
        }

        val appNameSorterReversed: Comparator<Any?> = appNameSorter.reversed()
        val appSizeSorterReversed: Comparator<Any?> = appSizeSorter.reversed()
        val appTimeSorterReversed: Comparator<Any?> = appTimeSorter.reversed()

        // Ascending uid.
        val appUidSorter = Comparator<Any?> { o1, o2 ->
            val delta = (o1 as AppInfo).uid - (o2 as AppInfo).uid
            when {
                delta > 0 -> 1
                delta < 0 -> -1
                else -> 0
            }
        }

        // Fewest launches first. Packages missing from appLaunchRecord count as 0 launches.
        val appCountSorter = Comparator<Any?> { o1, o2 ->
            val firstCount = appLaunchRecord[(o1 as AppInfo).packageName] ?: 0
            val secondCount = appLaunchRecord[(o2 as AppInfo).packageName] ?: 0
            val delta = firstCount - secondCount
            when {
                delta > 0 -> 1
                delta < 0 -> -1
                else -> 0
            }
        }
    }
}
