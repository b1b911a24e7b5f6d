/*
 * Drives the large-file screen against MediaRows, which serves MediaStore's "media" authority from
 * an in-memory SQLite table, so the rows addFile inserts are what the scan queries, filtered and
 * sorted by the scan's own SQL. Each test writes files of exact length under the cache directory.
 * It then either calls scanLargeFiles directly or opens LargeFileActivity through loadedScreen,
 * which waits for the list and lays it out so rows exist as child views. The first test follows
 * one file from selection through the confirm dialog to the result screen, and checks that the
 * deletion happens only once the list screen stops.
 */
package com.selletra.cleaner.largefile

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ads.PreloadIdleHandler
import app.core.AppState
import com.google.android.gms.ads.AdView
import com.library.ad.core.AdLoader
import com.library.ad.descendants
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity
import com.selletra.file.cleaner.R
import filelist.scanLargeFiles
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.RandomAccessFile

/**
 * One mebibyte, 1,048,576 bytes; sizes below are multiples of it, such as 12 * MIB = 12,582,912.
 */
private const val MIB = 1024L * 1024L

/** MediaStore's files table, held in SQLite, so the scan's own selection and order run on it. */
class MediaRows : ContentProvider() {
    /**
     * Created in onCreate, which runs when the provider is set up, so it exists before any query
     * or insert.
     */
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path opens an in-memory database, so each provider instance starts with an empty
        // table.
        db = SQLiteDatabase.create(null)
        // Only these columns exist, so a query naming any other column fails in SQLite.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, _size INTEGER)")
        return true
    }

    /**
     * Projection, selection, arguments and sort order pass straight to SQLite, so filtering and
     * ordering come from the caller's SQL. The URI is ignored and every query reads the one table.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        db.query("files", projection, selection, args, null, null, sortOrder)

    /**
     * Returns the given URI with the new row id appended; like query, it ignores the URI when
     * choosing the table.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("files", null, values))
    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change no rows and report 0, so rows stay in the table after their files
     * are deleted.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class LargeFileTest {
    private val context get() = AppState.appContext
    private lateinit var dir: File

    @Before
    fun setUp() {
        // Registers MediaRows under "media", MediaStore's authority, so content resolver calls on
        // MediaStore URIs reach it.
        Robolectric.setupContentProvider(MediaRows::class.java, "media")
        // The result of mkdirs is not checked; it is false when the directory already exists.
        dir = File(context.cacheDir, "storage").apply { mkdirs() }
    }

    /** A file of the given length on disk and its MediaStore row. */
    private fun addFile(name: String, size: Long, onDisk: Boolean = true): File {
        val file = File(dir, name)
        // setLength gives the file exactly size bytes without writing them; with onDisk false only
        // the row is added, and its path does not exist.
        if (onDisk) RandomAccessFile(file, "rw").use { it.setLength(size) }
        context.contentResolver.insert(
            android.provider.MediaStore.Files.getContentUri("external"),
            ContentValues().apply {
                put("_data", file.absolutePath)
                // Every row gets the same date_added value.
                put("date_added", 1_700_000_000L)
                put("_size", size)
            })
        return file
    }

    /**
     * Polls done against a 10-second wall-clock deadline. Each round drains the main looper and
     * sleeps 10 ms so work on other threads can post its results.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun loadedScreen(): Triple<ActivityController<LargeFileActivity>, LargeFileActivity, RecyclerView> {
        // setup() takes the activity through create, start, resume and visible.
        val controller = Robolectric.buildActivity(LargeFileActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The scan fills the adapter later, so the wait ends at its first item.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out at 1080 x 1920 makes the RecyclerView bind rows as child views.
        // row() and the name checks read those children, not the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return Triple(controller, activity, list)
    }

    /**
     * Searches only attached children; first throws NoSuchElementException when no row shows that
     * name.
     */
    private fun RecyclerView.row(name: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.file_name).text == name }

    /**
     * The first toolbar item's action view: hidden while nothing is selected, otherwise showing
     * the selected total as Formatter.formatFileSize text.
     */
    private fun LargeFileActivity.deleteAction(): TextView = findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView as TextView

    @Test
    fun listsLargeFilesAndDeletesOnlyTheSelectedOneThenShowsTheResult() {
        // 30 and 12 MiB are above the 10 MiB bound and 2 MiB is below it, so photo.jpg is never
        // listed.
        val movie = addFile("movie.mp4", 30 * MIB)
        val backup = addFile("backup.zip", 12 * MIB)
        addFile("photo.jpg", 2 * MIB)
        // The banners preloaded at start: this screen shows one, and the result screen takes the same unit.
        AdLoader.clearCache()
        PreloadIdleHandler(2).queueIdle()
        shadowOf(Looper.getMainLooper()).idle()
        val (screen, activity, list) = loadedScreen()
        // single() fails unless exactly one AdView sits in the ad container; a child inside it
        // means an ad was placed.
        val banner = activity.findViewById<ViewGroup>(R.id.ad_container).descendants().filterIsInstance<AdView>().single()
        assertTrue(banner.childCount > 0)

        // Largest first: 30 MiB before 12 MiB, and no row for the 2 MiB photo.
        assertEquals(listOf("movie.mp4", "backup.zip"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.file_name).text.toString() })
        // Nothing is selected yet: the delete action stays hidden.
        assertEquals(View.GONE, activity.deleteAction().visibility)

        // Tapping the row selects it; the action then appears with 12 MiB, formatted the same way
        // the test formats it.
        list.row("backup.zip").performClick()
        assertEquals(View.VISIBLE, activity.deleteAction().visibility)
        assertEquals(Formatter.formatFileSize(context, 12 * MIB), activity.deleteAction().text.toString())

        activity.deleteAction().performClick()
        // The delete action asks first; only the positive button goes on.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MireRiaResultActivity::class.java.name, started.component?.className)
        // all_size carries the bytes removed, 12 * MIB = 12,582,912; 0 is the default if the extra
        // is absent.
        assertEquals(12 * MIB, started.getLongExtra("all_size", 0))
        assertEquals("Large", started.getStringExtra("source_type"))
        val result = Robolectric.buildActivity(MireRiaResultActivity::class.java, started).setup().get()
        val resultText = result.findViewById<TextView>(R.id.result_text).text.toString()
        // Spaces are removed from the expected text, so a size formatted as "12 MB" is looked for
        // as "12MB" in the result text.
        assertTrue(resultText, resultText.contains(Formatter.formatFileSize(context, 12 * MIB).replace(" ", "")))

        // The files go once the list screen is covered by the result screen.
        assertTrue(backup.exists())
        // Pausing and stopping the list screen is what removes the file. movie.mp4 was never
        // selected and stays, and the adapter keeps its one row.
        screen.pause().stop()
        assertFalse(backup.exists())
        assertTrue(movie.exists())
        assertEquals(1, list.adapter!!.itemCount)
        // Bringing the list screen back checks that its banner was not taken by the result screen.
        screen.restart().start().resume()
        assertTrue("the list's banner still shows", banner.childCount > 0)
    }

    @Test
    fun selectionTotalFollowsTheCheckedRows() {
        // 20 and 15 MiB, both above the 10 MiB bound.
        addFile("a.mkv", 20 * MIB)
        addFile("b.iso", 15 * MIB)
        val (_, activity, list) = loadedScreen()
        val a = list.row("a.mkv").findViewById<CheckBox>(com.library.ad.R.id.checkbox)
        val b = list.row("b.iso").findViewById<CheckBox>(com.library.ad.R.id.checkbox)

        // Ticking both gives 35 MiB, and unticking a.mkv leaves 15 MiB. Unticking b.iso leaves
        // nothing selected and hides the action again.
        a.performClick()
        b.performClick()
        assertEquals(Formatter.formatFileSize(context, 35 * MIB), activity.deleteAction().text.toString())
        a.performClick()
        assertEquals(Formatter.formatFileSize(context, 15 * MIB), activity.deleteAction().text.toString())
        b.performClick()
        assertEquals(View.GONE, activity.deleteAction().visibility)
    }

    @Test
    fun scanKeepsExistingFilesOfTenMiBAndMoreLargestFirst() {
        // exact.bin is 10,485,760 bytes and is kept, so the bound includes 10 MiB; just-under.bin
        // at 10,485,759 bytes is dropped.
        addFile("exact.bin", 10 * MIB)
        addFile("just-under.bin", 10 * MIB - 1)
        // The largest row, but with no file on disk, so the scan leaves it out.
        addFile("gone.bin", 50 * MIB, onDisk = false)
        addFile("big.bin", 11 * MIB)

        // Calls the suspend scan directly on runBlocking's thread, without any screen.
        val names = runBlocking { scanLargeFiles() }.map { it.name }

        // big.bin (11 MiB) before exact.bin (10 MiB): the list is in descending order of size.
        assertEquals(listOf("big.bin", "exact.bin"), names)
    }
}
