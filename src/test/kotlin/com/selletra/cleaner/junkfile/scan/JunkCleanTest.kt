/*
 * Drives the junk scan and clean screen, MireRiaActivity, against real files in Robolectric's
 * external storage and the app cache. makeStorage() resets shared singletons and writes sized
 * files into known categories, plus decoys that must not be listed. scan() starts the activity and
 * waits until the result list shows. The helpers click check boxes through adapter views, send raw
 * touches to the expandable list and confirm the cleanup dialog. until() alternates real sleeps
 * with main-looper time, because scanning and deletion finish asynchronously. Tests cover listed
 * groups and sizes, exact deletion, the whitelist, cancelling and the reminder alarm.
 */
package com.selletra.cleaner.junkfile.scan

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.common.ClickGuard
import cleaner.AlarmScheduler
import cleaner.FileScanState
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity
import com.selletra.file.cleaner.R
import mireria.JunkGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import prefs.WhiteListPreferences
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JunkCleanTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Files made per test; apk, download and large are expected in their groups, note in none.
     */
    private lateinit var root: File
    private lateinit var apk: File
    private lateinit var download: File
    private lateinit var large: File
    private lateinit var cache: File
    private lateinit var note: File

    @Before
    fun makeStorage() {
        // Clears the singletons and the click guard's last time, so state or a recent click from
        // an earlier test does not carry over.
        WhiteListPreferences.preferences = null
        AlarmScheduler.instance = null
        ClickGuard.lastClickTime = 0
        root = Environment.getExternalStorageDirectory()
        // setLength gives each file its size without writing data: 3000, 2000, 20 MiB and 500
        // bytes.
        apk = file("apks/game.apk", 3000)
        download = file("Download/report.pdf", 2000)
        large = file("Movies/trip.mp4", 20L * 1024 * 1024)
        note = file("Documents/note.txt", 500)
        // Large decoys, one in a hidden folder and one under Android/, that the scan must skip.
        file(".thumbnails/big.bin", 20L * 1024 * 1024)
        file("Android/data/com.other/files/big.bin", 20L * 1024 * 1024)
        // A 4000-byte file in the app's own cache, expected under system cache.
        cache = File(context.cacheDir, "img.tmp")
        write(cache, 4000)
    }

    private fun file(path: String, size: Long) = File(root, path).also { write(it, size) }

    private fun write(f: File, size: Long) {
        f.parentFile!!.mkdirs()
        RandomAccessFile(f, "rw").use { it.setLength(size) }
    }

    private fun until(what: String, condition: () -> Boolean) {
        // Gives up after 10 s of real time; each pass sleeps 20 ms and runs 100 ms of main-looper
        // time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    private fun scan(): ActivityController<MireRiaActivity> {
        // setup() takes the activity to resumed, which starts the scan; the list shows once the
        // scan has ended.
        val controller = Robolectric.buildActivity(MireRiaActivity::class.java).setup()
        val activity = controller.get()
        until("the list") { activity.showDataView.visibility == View.VISIBLE }
        return controller
    }

    /**
     * Each entry of junkGroups is cast to JunkGroup, so any other type throws.
     */
    private fun groups(activity: MireRiaActivity) = activity.junkGroups.map { it as JunkGroup }

    private fun group(activity: MireRiaActivity, title: Int) = groups(activity).first { it.title == context.getString(title) }

    private fun clickCheckBox(activity: MireRiaActivity, groupPosition: Int, childPosition: Int) {
        val list = activity.expandableList
        // A fresh child view from the adapter with no convertView; clicking its check box works
        // through the adapter's own listener even though the view is not in the list.
        val row = activity.adapter.getChildView(groupPosition, childPosition, false, null, list)
        row.findViewById<View>(R.id.check_box_layout).performClick()
    }

    private fun toggleGroup(activity: MireRiaActivity, groupPosition: Int) {
        val header = activity.adapter.getGroupView(groupPosition, false, null, activity.expandableList)
        header.findViewById<View>(R.id.check_box_layout).performClick()
    }

    /**
     * Dispatches a single touch, with down and event time 0, straight into the list at view
     * coordinates.
     */
    private fun touch(list: View, action: Int, x: Int, y: Int) = list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))

    private fun confirmClean(activity: MireRiaActivity) {
        // Idling after each click lets the dialog show and then lets the confirmed clean start.
        activity.findViewById<View>(R.id.button_cleanup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scanListsEachJunkFileInItsCategoryWithItsSize() {
        val activity = scan().get()
        // Groups come in this fixed order: unused packages, system cache, download folder, large
        // files.
        assertEquals(
            listOf(R.string.clean_junk_uselesspkg, R.string.clean_junk_systemcache, R.string.clean_junk_downloadcatalog, R.string.clean_junk_largefiles).map { context.getString(it) },
            groups(activity).map { it.title })
        fun paths(title: Int) = group(activity, title).items.map { it.path }
        assertEquals(listOf(apk.path), paths(R.string.clean_junk_uselesspkg))
        assertEquals(listOf(download.path), paths(R.string.clean_junk_downloadcatalog))
        // hidden folders and Android/ are not walked, small files elsewhere are no junk
        assertEquals(listOf(large.path), paths(R.string.clean_junk_largefiles))
        val cacheItem = group(activity, R.string.clean_junk_systemcache).items.single()
        assertEquals(context.packageName, cacheItem.packageName)
        assertEquals(4000L, cacheItem.size)
        // The large-files total is the trip alone: 20971520 bytes.
        assertEquals(20L * 1024 * 1024, group(activity, R.string.clean_junk_largefiles).totalSize)
        // all checked: the header shows the total that a clean frees
        assertEquals(3000L + 2000 + 20L * 1024 * 1024 + 4000, activity.allSize)
        // Group 3, the large files, starts expanded.
        assertTrue(activity.expandableList.isGroupExpanded(3))
        // tapping a row opens its detail dialog
        activity.onChildClick(activity.expandableList, null, 3, 0, 0)
        val detail = ShadowDialog.getLatestDialog()
        assertEquals(large.name, detail.findViewById<android.widget.TextView>(R.id.dialog_title).text.toString())
    }

    @Test
    fun aDragReleasedOnThePinnedHeaderAfterACheckBoxTapTogglesNothing() {
        val activity = scan().get()
        val list = activity.expandableList
        // The pinned header has no height until the list has been laid out.
        until("the pinned header") { list.pinnedHeader.height > 0 }
        val box = list.pinnedHeader.findViewById<View>(R.id.check_box_layout)
        // Every touch on the header lands at its vertical middle.
        val y = list.pinnedHeader.height / 2
        // A tap on the header's check box unchecks the first group.
        touch(list, MotionEvent.ACTION_DOWN, box.left + 5, y)
        touch(list, MotionEvent.ACTION_UP, box.left + 5, y)
        assertFalse(group(activity, R.string.clean_junk_uselesspkg).items.single().checked)
        // A later drag from a lower row released on the header's title is no tap on the header.
        touch(list, MotionEvent.ACTION_DOWN, 20, list.getChildAt(3).top + 5)
        touch(list, MotionEvent.ACTION_MOVE, 20, y)
        touch(list, MotionEvent.ACTION_UP, 20, y)
        // Runs any delayed click handling; a toggle of group 0 would show as that group being
        // expanded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(list.isGroupExpanded(0))
    }

    @Test
    fun anApkRowShowsTheArchivesIcon() {
        // A real archive: the app's own resource package, as the build made it.
        File("target/resources.ap_").copyTo(apk, overwrite = true)
        // Parsing the archive yields its package name and icon resource, and the shadow package
        // manager then answers that icon with a green drawable.
        val archive = context.packageManager.getPackageArchiveInfo(apk.path, 0)!!.applicationInfo!!
        shadowOf(context.packageManager).addDrawableResolution(archive.packageName, archive.icon, ColorDrawable(Color.GREEN))
        val activity = scan().get()
        // Expanding group 0 lays out the apk row, so its icon view exists.
        activity.expandableList.expandGroup(0)
        // The icon may arrive after the row is shown, so the laid-out children are polled for the
        // green drawable.
        until("the archive's icon") {
            val list = activity.expandableList
            (0 until list.childCount).map { list.getChildAt(it) }.any { (it.findViewById<ImageView>(R.id.icon)?.drawable as? ColorDrawable)?.color == Color.GREEN }
        }
    }

    @Test
    fun cleanDeletesExactlyTheCheckedFilesAndTheResultShowsTheirTotal() {
        val activity = scan().get()
        // uncheck the download: it is kept
        clickCheckBox(activity, 2, 0)
        assertFalse(group(activity, R.string.clean_junk_downloadcatalog).items.single().checked)
        // 3000 + 20971520 + 4000 = 20978520 bytes: everything except the 2000-byte download.
        val expected = 3000L + 20L * 1024 * 1024 + 4000
        assertEquals(expected, activity.allSize)

        confirmClean(activity)
        // The clean opens the result screen with the freed total and finishes this one.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MireRiaResultActivity::class.java.name, started.component!!.className)
        assertEquals(expected, started.getLongExtra("all_size", 0))
        assertTrue(activity.isFinishing)
        // Deletion finishes after the activity has already finished, so the test waits for it.
        until("the deletion") { !apk.exists() && !large.exists() && !cache.exists() }
        assertTrue(download.exists())
        assertTrue(note.exists())

        val result = Robolectric.buildActivity(MireRiaResultActivity::class.java, started).setup().get()
        // Seven seconds of looper time let delayed work on the result screen finish before its
        // text is read.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS)
        val text = result.findViewById<android.widget.TextView>(R.id.result_text).text.toString()
        // The text starts with the formatted size with its spaces removed, then a space and the
        // junk_finsh string.
        val size = android.text.format.Formatter.formatFileSize(result, expected).replace(" ", "")
        assertTrue(text, text.startsWith("$size ${context.getString(R.string.junk_finsh)}"))
    }

    @Test
    fun emptySelectionOnlyShowsTheHint() {
        val activity = scan().get()
        // Every group starts fully checked, so one header tap per group unchecks them all.
        for (i in groups(activity).indices) toggleGroup(activity, i)
        assertEquals(0L, activity.allSize)
        confirmClean(activity)
        // With nothing checked, confirming shows only the toast; the screen stays and no file is
        // removed.
        assertEquals(context.getString(R.string.no_checked_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertTrue(apk.exists() && large.exists() && download.exists() && cache.exists())
    }

    @Test
    fun uncheckedApkIsWhiteListedAndUncachedGroupKept() {
        var activity = scan().get()
        // Unchecks the apk row and every row of the system cache group before cleaning.
        clickCheckBox(activity, 0, 0)
        toggleGroup(activity, 1)
        confirmClean(activity)
        until("the deletion") { !large.exists() && !download.exists() }
        assertTrue(apk.exists())
        assertTrue(cache.exists())

        // A second scan: the unchecked apk comes back unchecked, while the cache group is checked
        // again.
        activity = scan().get()
        assertFalse(group(activity, R.string.clean_junk_uselesspkg).items.single().checked)
        assertTrue(group(activity, R.string.clean_junk_systemcache).items.single().checked)
    }

    @Test
    fun cancelStopsTheScan() {
        // Only create() runs, so cancel is clicked while the screen is still early in its scan.
        val activity = Robolectric.buildActivity(MireRiaActivity::class.java).create().get()
        val scanner = activity.scanner
        val cleaner = activity.scanTask
        activity.findViewById<View>(R.id.clean_cancelorcleanup).performClick()
        // a running scan is told to stop; one that already ended is released
        assertTrue(activity.scanner == null || scanner.cancelled)
        assertTrue(cleaner.cancelled)
        assertTrue(activity.scanTask == null)
        // a cancelled walk stops at once and hands on what it has
        assertTrue(FileScanState().apply { cancelled = true }.scanFiles(context, root).isEmpty())
        // Lets whatever the scan left running settle before the test ends.
        until("the scan to end") { activity.showDataView.visibility == View.VISIBLE || activity.isFinishing }
    }

    @Test
    fun reminderAlarmPostsTheNotification() {
        scan()
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertNotNull(alarm)
        // Scheduled at least one INTERVAL ahead, less 60000 ms of slack for the time the test
        // itself has taken.
        assertTrue(alarm!!.triggerAtTime > System.currentTimeMillis() + AlarmScheduler.INTERVAL - 60_000)
        // Fires the alarm's PendingIntent by hand, as AlarmManager would.
        alarm.operation!!.send()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        until("the notification") { notifications.getNotification(10610) != null }
        // Tapping the notification reopens the scan screen, tagged with a source_type of
        // Notification.
        val intent = shadowOf(notifications.getNotification(10610).contentIntent).savedIntent
        assertEquals(MireRiaActivity::class.java.name, intent.component!!.className)
        assertEquals("Notification", intent.getStringExtra("source_type"))
    }
}
