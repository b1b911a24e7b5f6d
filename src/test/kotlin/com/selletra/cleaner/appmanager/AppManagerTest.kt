/*
 * Tests the installed-apps screen over three packages set up in installApps, each with a launcher
 * activity, a uid from 10100 upward, a size and a last-use time. The custom shadow answers per-uid
 * storage queries from a shared size map. The screen loads its list off the main thread, so
 * waitFor polls the adapter's names while idling the looper, and row lays the list out so view
 * holders exist. The tests cover both directions of every sort, the uninstall badge, the row menu,
 * removal broadcasts and the case without usage access.
 */
package com.selletra.cleaner.appmanager

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.os.storage.StorageManager
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.common.formatDate
import app.manager.AppInfo
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStorageStatsManager
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.util.UUID

/** The platform stand-in has sizes per package only; the app asks per uid. */
@Implements(StorageStatsManager::class)
class ShadowStorageStatsByUid : ShadowStorageStatsManager() {
    /**
     * Splits a size into a quarter code and the rest data, e.g. 300,000,000 gives 75,000,000 and
     * 225,000,000; a uid not in the map throws NameNotFoundException.
     */
    @Implementation
    protected fun queryStatsForUid(uuid: UUID, uid: Int): StorageStats =
        sizes[uid]?.let { size -> StorageStats().apply { codeBytes = size / 4; dataBytes = size - size / 4 } }
            ?: throw PackageManager.NameNotFoundException()

    companion object {
        // Shared by all instances and tests; installApps clears it before filling it again.
        val sizes = HashMap<Int, Long>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowStorageStatsByUid::class])
class AppManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * One timestamp per test so install times, last-use times and the expected date text agree.
     */
    private val now = System.currentTimeMillis()
    /**
     * Milliseconds in a day.
     */
    private val day = 86_400_000L

    // name, size in MB, days since last use
    private val apps = listOf(Triple("Alpha", 300L, 1), Triple("Bravo", 100L, 40), Triple("Charlie", 200L, 10))

    @Before
    fun installApps() {
        // The app-info cache outlives a test, so it is emptied before the packages go in.
        AppInfo.appInfoCache.clear()
        ShadowStorageStatsByUid.sizes.clear()
        // Registers a mounted primary volume before the screen asks for storage stats.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", File("/storage/emulated/0"), "Internal", UserHandle.of(0), "mounted").build()
        )
        val pm = shadowOf(app.packageManager)
        apps.forEachIndexed { i, (name, sizeMb, daysUnused) ->
            val pkg = "com.example.${name.lowercase()}"
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                firstInstallTime = now - 100 * day
                applicationInfo = ApplicationInfo().apply {
                    packageName = pkg
                    // The same 10_100 + i keys the size map below, tying each package to its size.
                    uid = 10_100 + i
                    nonLocalizedLabel = name
                }
            })
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            // The MAIN/LAUNCHER filter lets each package resolve for a launcher query.
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            ShadowStorageStatsByUid.sizes[10_100 + i] = sizeMb * 1_000_000
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
                UsageStatsManager.INTERVAL_YEARLY,
                UsageStats().apply {
                    mPackageName = pkg
                    mBeginTimeStamp = now - 200 * day
                    // Last use is daysUnused days back (Alpha 1, Bravo 40, Charlie 10), inside
                    // usage that began 200 days back.
                    mEndTimeStamp = now - daysUnused * day
                    mLastTimeUsed = now - daysUnused * day
                })
        }
    }

    private fun start(): ActivityController<AppManagerActivity> =
        Robolectric.buildActivity(AppManagerActivity::class.java).setup()

    private fun AppManagerActivity.names() = adapter.data.map { (it as AppInfo).name }

    private fun AppManagerActivity.waitFor(names: List<String>) {
        // Polls up to 300 times with 10 ms sleeps, then asserts so a mismatch fails showing both
        // lists.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (names() == names) return
            Thread.sleep(10)
        }
        assertEquals(names, names())
    }

    private fun AppManagerActivity.row(name: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        val position = names().indexOf(name)
        // Measuring and laying out at 1080 by 1920 makes the list bind view holders, without which
        // the !! below fails.
        binding.recyclerView.measure(0, 0)
        binding.recyclerView.layout(0, 0, 1080, 1920)
        return binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun listsAppsWithSizeAndLastUseAndSortsEachWayBothWays() {
        val activity = start().get()
        // First sort: size, largest first.
        activity.waitFor(listOf("Alpha", "Charlie", "Bravo"))
        val alpha = activity.row("Alpha")
        assertEquals("Alpha", alpha.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(
            Formatter.formatFileSize(app, 300_000_000L) + " · " + formatDate(now - day),
            alpha.findViewById<TextView>(R.id.install_time).text.toString()
        )
        val group = activity.binding.sortGroup
        assertEquals(View.VISIBLE, group.visibility)
        // Tapping the active key flips it to smallest first; a new key starts in its own first
        // order, names A to Z, a second tap reverses it.
        group.sizeButton.performClick()
        activity.waitFor(listOf("Bravo", "Charlie", "Alpha"))
        group.nameButton.performClick()
        activity.waitFor(listOf("Alpha", "Bravo", "Charlie"))
        group.nameButton.performClick()
        activity.waitFor(listOf("Charlie", "Bravo", "Alpha"))
        // Last use, most recent first; only here do badges show, on the app unused for 30+ days.
        group.dateButton.performClick()
        activity.waitFor(listOf("Alpha", "Charlie", "Bravo"))
        val badges = listOf("Alpha", "Bravo", "Charlie").map {
            activity.row(it).findViewById<View>(R.id.recommend_uninstall).visibility
        }
        // Only Bravo, 40 days unused, passes 30 days; Charlie at 10 and Alpha at 1 do not.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), badges)
        group.dateButton.performClick()
        activity.waitFor(listOf("Bravo", "Charlie", "Alpha"))
    }

    @Test
    fun rowActionsUninstallAndRemovedPackageLeavesTheList() {
        val activity = start().get()
        activity.waitFor(listOf("Alpha", "Charlie", "Bravo"))
        activity.row("Charlie").performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        assertEquals(app.resources.getStringArray(R.array.app_manager_actions).toList(), items)
        // Item 2 of the action list starts ACTION_DELETE for the row's package.
        dialog.listView.performItemClick(null, 2, 2)
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals(Uri.parse("package:com.example.charlie"), uninstall.data)

        // The removal broadcast drops the row and the package's cache entry.
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.charlie")))
        activity.waitFor(listOf("Alpha", "Bravo"))
        assertFalse(AppInfo.appInfoCache.containsKey("com.example.charlie"))
    }

    @Test
    fun badgeTapUninstallsThatApp() {
        val activity = start().get()
        activity.waitFor(listOf("Alpha", "Charlie", "Bravo"))
        activity.binding.sortGroup.dateButton.performClick()
        // Recency (1, 10, 40 days) happens to give the same order as size here.
        activity.waitFor(listOf("Alpha", "Charlie", "Bravo"))
        activity.row("Bravo").findViewById<View>(R.id.recommend_uninstall).performClick()
        assertEquals(Uri.parse("package:com.example.bravo"), shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun afterARestartTheWholeUsageWindowIsRead() {
        // A previous run queried up to now; the in-memory cache is empty again.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putLong("lastQueryAppUseTime", now).commit()
        start().get().waitFor(listOf("Alpha", "Charlie", "Bravo"))
    }

    @Test
    fun withoutUsageAccessTheSortBarIsHiddenAndLeavingWhileLoadingIsSafe() {
        // Usage access is denied, so the sort bar hides and the list stays empty; the first screen
        // is destroyed while loading and a second must still start.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val controller = start()
        controller.destroy()
        val activity = start().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.binding.sortGroup.visibility)
        assertTrue(activity.names().isEmpty())
    }
}
