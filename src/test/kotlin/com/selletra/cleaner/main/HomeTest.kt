/*
 * Checks the home screen's tiles, permission prompts and exit dialog under Robolectric.
 * launchHome, also used by other tests in this package, registers external storage of 1000 blocks
 * with 250 free and grants all-files access through the AppOps shadow. It then starts whatever
 * activity the manifest declares as launcher, so 750 of 1000 used shows as 75.0. tap clicks a view
 * and returns the class of the activity that click started, or null. The second test sets up
 * storage itself without access, so it reaches the permission page first.
 */
package com.selletra.cleaner.main

import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import app.core.AppState
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.TimeUnit

/** The manifest's launcher with storage access given, on 1000 blocks of which 250 are free. */
fun launchHome(): ActivityScenario<Activity> {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.addExternalDir("sdcard")
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
    // Total 1000 blocks, 250 free and 250 available: 750 of 1000 are used, which the home screen
    // shows as 75.0.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250)
    // The launch intent comes from the package manager, so the test follows the manifest's
    // launcher entry instead of naming an activity.
    val scenario = ActivityScenario.launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    // Runs main-looper tasks posted up to 2 seconds ahead, so delayed work on the home screen is
    // done before the scenario is returned.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    return scenario
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only what was started
     * since the last read; null means the click started nothing.
     */
    private fun tap(scenario: ActivityScenario<Activity>, id: Int): String? {
        scenario.onActivity { it.findViewById<View>(id).performClick() }
        ShadowLooper.idleMainLooper()
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun homeShowsUsedStorageAndEachTileOpensItsScreenAndBackAsksBeforeClosing() {
        // A first launch: the billing guide stays away.
        AppState.launchAppTimes = 0
        val home = launchHome()
        home.onActivity { assertEquals("75.0", it.findViewById<TextView>(R.id.value_text).text.toString()) }
        val pkg = "com.selletra.cleaner."
        // dash_view and junk_clean open the same scan screen.
        assertEquals(pkg + "junkfile.scan.MireRiaActivity", tap(home, R.id.dash_view))
        assertEquals(pkg + "junkfile.scan.MireRiaActivity", tap(home, R.id.junk_clean))
        assertEquals(pkg + "filetransfer.TransferMainActivity", tap(home, R.id.file_transfer))
        assertEquals(pkg + "filemanager.FileManagerActivity", tap(home, R.id.file_manager))
        assertEquals(pkg + "largefile.LargeFileActivity", tap(home, R.id.large_file))
        assertEquals(pkg + "recovery.FileScanActivity", tap(home, R.id.photo_recovery))
        // Without usage access the app manager asks first; Cancel opens it anyway.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        // With usage access refused, the tap starts nothing and shows a dialog instead.
        assertEquals(null, tap(home, R.id.app_manager))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(pkg + "appmanager.AppManagerActivity", shadowOf(app).nextStartedActivity?.component?.className)
        // OK opens the usage access settings; with access given there, the app manager opens on return.
        tap(home, R.id.app_manager)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(app).nextStartedActivity
        // The positive button sends the user to the system's usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.action)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // The result code is RESULT_CANCELED, yet the app manager opens, because usage access was
        // granted in the meantime.
        home.onActivity { shadowOf(it).receiveResult(settings, Activity.RESULT_CANCELED, null) }
        assertEquals(pkg + "appmanager.AppManagerActivity", shadowOf(app).nextStartedActivity?.component?.className)

        home.onActivity { it.onBackPressed() }
        ShadowLooper.idleMainLooper()
        // The exit dialog has its own layout, so confirm is found by id rather than as an
        // AlertDialog button.
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.isShowing)
        exit.findViewById<View>(com.library.ad.R.id.confirm).performClick()
        home.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun withoutStorageAccessThePermissionPageAsksAndTheHomeScreenGoesOnOnceGiven() {
        // The same storage as launchHome, but with all-files access refused, so the launcher shows
        // the permission page.
        ShadowEnvironment.addExternalDir("sdcard")
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val home = ActivityScenario.launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        ShadowLooper.idleMainLooper()
        // grant starts the system page for all-files access.
        home.onActivity { it.findViewById<View>(R.id.grant).performClick() }
        val request = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.action)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Access is granted before the result arrives. After 2 seconds of main-looper time the
        // grant view is gone and the home screen shows the usual 75.0.
        home.onActivity { shadowOf(it).receiveResult(request, Activity.RESULT_OK, null) }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        home.onActivity {
            assertEquals(null, it.findViewById<View>(R.id.grant))
            assertEquals("75.0", it.findViewById<TextView>(R.id.value_text).text.toString())
        }
    }
}
