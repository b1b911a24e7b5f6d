/*
 * Runs FileScanActivity over files written under external storage, with a nested provider
 * answering MediaStore queries. makeStorage writes two images with misleading names, a small image
 * and a text file, each with its own modification time, and resets the provider's shared state.
 * startScan opens the screen and waits until no scan is pending. Helpers drive the toolbar menu by
 * item title, the filter dialog with its date pickers, and row selection. The tests check which
 * files the scan finds, what the filter and sort show, and how recovery, deletion, preview and
 * pausing behave.
 */
package com.selletra.cleaner.recovery

import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import app.recovery.ui.RecoverFilesCoroutine
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selletra.file.cleaner.R
import mireria.ScannedFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.Deflater

@RunWith(RobolectricTestRunner::class)
class PhotoRecoveryTest {

    /** MediaStore for the run: knows the images in [known]; a query waits while [gate] is closed. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // entered tells a test that a query has started; the await then holds the query until
            // gate opens, for at most 10 seconds.
            entered.countDown()
            gate.await(10, TimeUnit.SECONDS)
            val cursor = MatrixCursor(projection)
            // Only the external images table has rows, each an index and a path. The projection
            // must therefore have exactly two columns, or addRow throws.
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) known.forEachIndexed { i, f -> cursor.addRow(arrayOf(i, f.absolutePath)) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        /**
         * Static state shared by the provider and the tests. An open gate (count 0) lets queries
         * through at once, and makeStorage resets all three fields before each test.
         */
        companion object {
            var gate = CountDownLatch(0)
            var entered = CountDownLatch(1)
            var known = listOf<File>()
        }
    }

    /**
     * The preview test expects this directory to show as /sdcard.
     */
    private val root: File = Environment.getExternalStorageDirectory()
    private lateinit var png: File
    private lateinit var jpeg: File
    private lateinit var tiny: File
    private lateinit var text: File

    /**
     * The modification time is set after writing, since writing would change it; the filter and
     * sort read this time.
     */
    private fun write(path: String, bytes: ByteArray, date: Long): File =
        File(root, path).apply { parentFile!!.mkdirs(); writeBytes(bytes); setLastModified(date) }

    /**
     * The header followed by filler bytes, up to size bytes in total; the JPEG below is 20,000
     * bytes.
     */
    private fun image(header: ByteArray, size: Int) = header + ByteArray(size - header.size) { (it * 7).toByte() }

    /** A real PNG of side x side pixels, stored without compression (about 4 * side * side bytes). */
    private fun png(side: Int): ByteArray {
        // Each chunk is its 4-byte length, the type, the data and a CRC32 over type and data, so
        // it takes 12 bytes beyond the data.
        fun chunk(type: String, data: ByteArray) = ByteBuffer.allocate(12 + data.size).putInt(data.size).put(type.toByteArray()).put(data)
            .putInt(CRC32().apply { update(type.toByteArray()); update(data) }.value.toInt()).array()
        // Each row is one leading zero byte, PNG's per-row filter byte, then side * 4 bytes. For
        // side 48 that gives 193 bytes per row and 9,264 bytes in all; for side 8 it gives 33 and
        // 264.
        val row = 1 + side * 4
        val pixels = ByteArray(side * row) { if (it % row == 0) 0 else (it * 31).toByte() }
        // No compression keeps the file size close to the pixel bytes, which the size filter
        // checks rely on.
        val deflater = Deflater(Deflater.NO_COMPRESSION).apply { setInput(pixels); finish() }
        val out = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        // Drains the deflater through a 4 KB buffer until it has written all its output.
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf))
        return byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10) +
            chunk("IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put(byteArrayOf(8, 6, 0, 0, 0)).array()) +
            chunk("IDAT", out.toByteArray()) + chunk("IEND", ByteArray(0))
    }

    /**
     * clear() zeroes every field first, so the time falls on the hour with no seconds or
     * milliseconds, in the default time zone.
     */
    private fun day(d: Int, hour: Int) = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, d, hour, 0) }.timeInMillis

    @Before
    fun makeStorage() {
        val jpegHeader = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 0, 16) + "JFIF".toByteArray() + byteArrayOf(0)
        // A PNG named as text, a JPEG with no extension, an image under the 5 KB minimum, a text file.
        png = write("Download/old/photo.txt", png(48), day(5, 15))
        jpeg = write("Android/cache/blob", image(jpegHeader, 20000), day(4, 10))
        // The 8-pixel PNG is about 0.3 KB.
        tiny = write("DCIM/tiny.dat", png(8), day(3, 9))
        // 33 characters times 400 is 13,200 bytes, above the size minimum, so only its content
        // keeps it out.
        text = write("notes.txt", "Nothing to see here, just words.\n".repeat(400).toByteArray(), day(5, 12))
        FakeMediaStore.gate = CountDownLatch(0)
        FakeMediaStore.entered = CountDownLatch(1)
        FakeMediaStore.known = listOf()
        // Registered under MediaStore's authority, so the scan's gallery queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // A 20-second wall-clock limit; each round drains the main looper before testing done.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun startScan(): FileScanActivity {
        val activity = Robolectric.buildActivity(FileScanActivity::class.java).setup().get()
        // The scan runs off the main thread, and hasPendingScan turns false once it is done.
        waitFor("the scan") { !activity.hasPendingScan }
        return activity
    }

    private fun shown(activity: FileScanActivity) = activity.results.map { it.file }

    /**
     * Matches by title text, so several items with the same title would all be returned.
     */
    private fun menuItems(activity: FileScanActivity, title: Int) = activity.binding.toolbar.menu.let { menu ->
        (0 until menu.size()).map { menu.getItem(it) }.filter { it.title == activity.getString(title) }
    }

    /**
     * single() fails unless exactly one item has that title.
     */
    private fun menuAction(activity: FileScanActivity, title: Int) {
        (activity.binding.toolbar.menu as MenuBuilder).performItemAction(menuItems(activity, title).single(), 0)
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Opens the filter dialog, lets [edit] change it, confirms it and waits for the list to show [expected]. */
    private fun filter(activity: FileScanActivity, expected: Set<File>, edit: (AlertDialog) -> Unit) {
        menuAction(activity, com.library.ad.R.string.settings)
        val dialog = latestDialog()
        edit(dialog)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits on the set of shown files, then checks that the part of tvResult before the first
        // comma counts exactly that many.
        waitFor("$expected, showing ${shown(activity)}") { shown(activity).toSet() == expected }
        assertEquals(activity.getString(R.string.scan_result, expected.size), activity.binding.tvResult.text.split(",")[0])
    }

    private fun pickDate(activity: FileScanActivity, dialog: AlertDialog, button: Int, d: Int) {
        // The date button opens a DatePickerDialog; its positive button stores the chosen day in
        // the filter dialog.
        dialog.findViewById<Button>(button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2024, Calendar.MARCH, d)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun select(activity: FileScanActivity, vararg files: File) {
        val rv = activity.binding.recyclerView
        // A 4000-pixel height gives room to bind every result row, so each row can be clicked
        // through its view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // indexOfFirst gives -1 for a file that is not shown, and the !! then fails.
        files.forEach { f ->
            rv.findViewHolderForAdapterPosition(activity.results.indexOfFirst { it.file == f })!!.itemView.performClick()
        }
    }

    @Test
    fun scanFindsImagesByContentAndTheFilterDecidesWhatIsShown() {
        // The gallery already knows the JPEG: hidden by default, like the small image.
        FakeMediaStore.known = listOf(jpeg)
        val activity = startScan()
        // Three of the four files are found by content: notes.txt never is, while photo.txt and
        // the extensionless blob count as images.
        assertEquals(setOf(png, jpeg, tiny), activity.scannedItems.map { it.file }.toSet())
        // The JPEG is hidden as a gallery item and tiny as below the 5 KB minimum, which leaves
        // only the PNG.
        assertEquals(listOf(png), shown(activity))
        assertTrue(activity.binding.tvResult.text.contains(activity.getString(com.library.ad.R.string.settings)))

        // Turning off both filters shows every scanned image.
        filter(activity, setOf(png, jpeg, tiny)) { d ->
            d.findViewById<CheckBox>(R.id.checkboxIgnore)!!.isChecked = false
            d.findViewById<CheckBox>(R.id.checkboxMinSize)!!.isChecked = false
        }

        // 9.3 KB passes a 9 KB minimum (9000 bytes), 20 KB passes, 0.3 KB does not.
        filter(activity, setOf(png, jpeg)) { d ->
            d.findViewById<CheckBox>(R.id.checkboxMinSize)!!.isChecked = true
            d.findViewById<EditText>(R.id.etMinFileSize)!!.setText("9")
        }

        // From and to the same day keeps that day's photo taken in the afternoon.
        filter(activity, setOf(png)) { d ->
            d.findViewById<CheckBox>(R.id.checkboxMinDate)!!.isChecked = true
            d.findViewById<CheckBox>(R.id.checkboxMaxDate)!!.isChecked = true
            // The JPEG, modified a day earlier, drops out; the PNG at 15:00 still falls within the
            // upper bound.
            pickDate(activity, d, R.id.btn_chooseMinDate, 5)
            pickDate(activity, d, R.id.btn_chooseMaxDate, 5)
        }
    }

    @Test
    fun sortOrdersBySizeAndDate() {
        val activity = startScan()
        filter(activity, setOf(png, jpeg, tiny)) { it.findViewById<CheckBox>(R.id.checkboxMinSize)!!.isChecked = false }
        // The default order is largest first: 20,000 bytes, about 9.3 KB, then about 0.3 KB.
        assertEquals(listOf(jpeg, png, tiny), shown(activity))

        // Choice 1 is smallest first, choice 2 is newest first (the PNG, then the JPEG a day
        // earlier, then tiny), and choice 3 is oldest first.
        for ((which, order) in listOf(1 to listOf(tiny, png, jpeg), 2 to listOf(png, jpeg, tiny), 3 to listOf(tiny, jpeg, png))) {
            menuAction(activity, R.string.sort)
            val dialog = latestDialog()
            // Choosing an item applies the order and closes the dialog, and sortOrder keeps the
            // last choice.
            dialog.listView.performItemClick(null, which, which.toLong())
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("sort $which", order, shown(activity))
            assertFalse(dialog.isShowing)
        }
        assertEquals(3, activity.sortOrder)
        // A new filter keeps the chosen order.
        filter(activity, setOf(png, jpeg)) { it.findViewById<CheckBox>(R.id.checkboxMinSize)!!.isChecked = true }
        filter(activity, setOf(png, jpeg, tiny)) { it.findViewById<CheckBox>(R.id.checkboxMinSize)!!.isChecked = false }
        assertEquals(listOf(tiny, jpeg, png), shown(activity))
    }

    @Test
    fun recoverCopiesTheSelectedIntoBetterFileWithTheirTypesExtension() {
        val activity = startScan()
        select(activity, png, jpeg)
        // The button text carries the number of selected files.
        assertEquals("${activity.getString(R.string.recovery)}(2)", activity.binding.btnRecovery.text)

        activity.binding.btnRecovery.performClick()
        waitFor("the recovery") { activity.selectedItems.isEmpty() }
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "BetterFile")
        // Copies take the extension of the detected type, so photo.txt becomes photo.png and blob
        // becomes blob.jpg. The contents match and the originals stay in place.
        assertEquals(setOf("photo.png", "blob.jpg"), dir.list()!!.toSet())
        assertArrayEquals(png.readBytes(), File(dir, "photo.png").readBytes())
        assertArrayEquals(jpeg.readBytes(), File(dir, "blob.jpg").readBytes())
        assertTrue(png.exists() && jpeg.exists())
        // Recovery empties the selection, so the button is disabled.
        assertFalse(activity.binding.btnRecovery.isEnabled)
    }

    @Test
    fun recoveredNamesAndFailures() {
        val activity = startScan()
        // summary holds the type string the copy's extension is taken from.
        fun item(file: File, type: String) = ScannedFile(file).apply { summary = type }
        // Read from the activity, so the check looks where recovery writes.
        val dir = activity.photoDirectory
        // A type with no known extension keeps the file's own one, or none; a missing file fails.
        activity.selectedItems.addAll(listOf(item(png, "image/x-unknown"), item(jpeg, "image/x-unknown")))
        // run() returns true here, with both files copied.
        assertTrue(RecoverFilesCoroutine(activity).run())
        // Under the unknown type, photo.txt keeps .txt and blob stays without an extension.
        assertEquals(setOf("photo.txt", "blob"), dir.list()!!.toSet())

        activity.selectedItems.clear()
        activity.selectedItems.add(item(File(root, "gone.jpg"), "image/jpeg"))
        // A selected file that does not exist makes run() return false.
        assertFalse(RecoverFilesCoroutine(activity).run())
    }

    @Test
    fun twoSelectedFilesOfOneNameAreBothRecovered() {
        val activity = startScan()
        // A second file named photo, here a 16-pixel PNG; both files are given the PNG type, so
        // both would become photo.png.
        val other = write("DCIM/photo.jpg", png(16), day(6, 8))
        activity.selectedItems.addAll(listOf(png, other).map { ScannedFile(it).apply { summary = "image/png" } })
        assertTrue(RecoverFilesCoroutine(activity).run())
        assertArrayEquals(png.readBytes(), File(activity.photoDirectory, "photo.png").readBytes())
        // The second copy gets (1) before the extension instead of overwriting the first.
        assertArrayEquals(other.readBytes(), File(activity.photoDirectory, "photo(1).png").readBytes())
    }

    @Test
    fun deleteRemovesTheSelected() {
        val activity = startScan()
        select(activity, png, jpeg)
        // unselect clears the whole selection and disables delete.
        menuAction(activity, R.string.unselect)
        assertTrue(activity.selectedItems.isEmpty())
        assertFalse(activity.binding.btnDelete.isEnabled)
        select(activity, jpeg)
        // The delete button shows the count, 1.
        assertEquals("${activity.getString(com.library.ad.R.string.delete)}(1)", activity.binding.btnDelete.text)
        activity.binding.btnDelete.performClick()
        waitFor("the deletion") { activity.selectedItems.isEmpty() }
        assertFalse(jpeg.exists())
        assertTrue(png.exists())
        // Only the PNG stays shown, because tiny is below the size minimum; the JPEG also leaves
        // scannedItems, not just the shown list.
        assertEquals(listOf(png), shown(activity))
        assertEquals(setOf(png, tiny), activity.scannedItems.map { it.file }.toSet())
    }

    @Test
    fun previewSheetShowsTheDetailsAndBackAsksBeforeLeaving() {
        val activity = startScan()
        // With no files given, select only lays out the list so that view holders exist.
        select(activity)
        val cell = activity.binding.recyclerView.findViewHolderForAdapterPosition(activity.results.indexOfFirst { it.file == png })!!.itemView
        cell.findViewById<View>(R.id.image_preview).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // The sheet shows the path under /sdcard, the same size text as ScannedFile, the
        // modification time to the minute, and the pixel size decoded from the PNG.
        assertEquals("/sdcard/Download/old/photo.txt", sheet.findViewById<TextView>(R.id.details_path)!!.text.toString())
        assertEquals(ScannedFile(png).sizeText, sheet.findViewById<TextView>(R.id.details_size)!!.text.toString())
        assertEquals("2024-03-05 15:00", sheet.findViewById<TextView>(R.id.details_date)!!.text.toString())
        assertEquals("48 x 48", sheet.findViewById<TextView>(R.id.details_resolution)!!.text.toString())
        sheet.findViewById<View>(R.id.close_preview)!!.performClick()
        assertFalse(sheet.isShowing)
        // Opening and closing the preview selects nothing.
        assertTrue(activity.selectedItems.isEmpty())

        // Back shows a confirmation instead of finishing; only its positive button finishes the
        // activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pauseStopsTheCountAndResumeFinishesTheScan() {
        // A closed gate makes the gallery query block until the test opens it.
        FakeMediaStore.gate = CountDownLatch(1)
        val activity = Robolectric.buildActivity(FileScanActivity::class.java).setup().get()
        // The scan waits in the gallery query; pause now, then let it go on.
        assertTrue(FakeMediaStore.entered.await(10, TimeUnit.SECONDS))
        menuAction(activity, R.string.pause)
        FakeMediaStore.gate.countDown()
        waitFor("the paused scan") { !activity.hasPendingScan }
        // Extra real time and a final idle let any late result reach the screen before the counts
        // are read.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // Paused while still in the gallery query, the scan has found nothing and is not finished,
        // and the status text says it is paused.
        assertEquals(0, activity.scannedItems.size)
        assertFalse(activity.scanner.finished)
        assertEquals(activity.getString(R.string.scan_paused), activity.binding.scanningText.text.toString())

        // The same menu item now resumes the scan, which finishes with all three images.
        menuAction(activity, R.string.pause)
        waitFor("the resumed scan") { !activity.hasPendingScan }
        assertTrue(activity.scanner.finished)
        assertEquals(3, activity.scannedItems.size)
        // Once the scan has finished, no pause item is left in the menu.
        assertEquals(listOf<MenuItem>(), menuItems(activity, R.string.pause))
    }
}
