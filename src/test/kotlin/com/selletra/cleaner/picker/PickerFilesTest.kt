/*
 * Tests PickerFilesActivity, a folder browser rooted at FileManagerActivity.DEFAULT_TOP_DIR, on a
 * file tree rebuilt before each test. showing waits until the activity's current directory and the
 * adapter's file names both match, so each step is checked only after its listing has loaded. Taps
 * on folders walk into them, and taps on files tick or untick them. The send button hands the
 * ticked files to FileTransferActivity.
 */
package com.selletra.cleaner.picker

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.media.FilePickerAdapter
import app.media.MediaEntity
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.filetransfer.FileTransferActivity
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PickerFilesTest {
    private val top = File(FileManagerActivity.DEFAULT_TOP_DIR)
    private val docs by lazy { File(top, "Docs") }

    @Before
    fun makeTree() {
        // Removes what earlier tests left, so the listing holds exactly these entries.
        top.deleteRecursively()
        File(docs, "Sub").mkdirs()
        // "alpha" is 5 bytes and "bravo!" is 6, the sizes expected in the sent entities.
        File(docs, "a.txt").writeText("alpha")
        File(docs, "b.txt").writeText("bravo!")
        File(top, "Empty").mkdirs()
        File(top, "z.bin").writeBytes(ByteArray(10))
    }

    /**
     * Up to 300 rounds of 200 ms main-looper time and a 10 ms real sleep, then fails with the
     * given description.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Null until the list has a FilePickerAdapter; otherwise the file names in adapter order.
     */
    private fun PickerFilesActivity.names(): List<String>? =
        (recyclerView.value.adapter as FilePickerAdapter?)?.data?.map { it.file.name }

    /**
     * Both the directory and the exact ordered names must match, so a stale listing of the
     * previous folder does not pass.
     */
    private fun PickerFilesActivity.showing(dir: File, vararg names: String) =
        waitFor("${dir.name} listed as ${names.toList()}") { currentDir.file == dir && names() == names.toList() }

    private fun RecyclerView.tap(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun launch() = Robolectric.buildActivity(PickerFilesActivity::class.java).setup().get()
        .apply { showing(top, "Docs", "Empty", "z.bin") }

    @Test
    fun walksIntoAFolderAndBackThenSendsThePickedFiles() {
        val activity = launch()
        val list = activity.recyclerView.value
        assertEquals("sdcard", activity.binding.value.description.text)

        // Index 0 is Docs, so this opens it; inside, positions 1 and 2 are a.txt and b.txt.
        list.tap(0)
        activity.showing(docs, "Sub", "a.txt", "b.txt")
        assertEquals("sdcard/Docs", activity.binding.value.description.text)
        list.tap(1)
        list.tap(2)
        assertEquals(View.VISIBLE, activity.binding.value.bottomBar.visibility)
        assertTrue(activity.binding.value.sendButton.isEnabled)
        assertEquals(activity.getString(R.string.send_files_title, 2), activity.binding.value.title.text)

        // onKeyDown returns true when it handles back by moving up one folder instead of
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        activity.showing(top, "Docs", "Empty", "z.bin")
        assertFalse(activity.isFinishing)

        // The two files ticked inside Docs are still sent after leaving that folder.
        activity.binding.value.sendButton.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FileTransferActivity::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra("key_isReceive_file", true))
        // Files from this browser go out as media type 4, with sizes of 5 and 6 bytes read from
        // the files on disk.
        assertEquals(4, started.getIntExtra("key_media_type", 0))
        val sent = started.getParcelableArrayExtra("key_data")!!.map { it as MediaEntity }
        assertEquals(setOf(File(docs, "a.txt").path, File(docs, "b.txt").path), sent.map { it.path }.toSet())
        assertEquals(setOf(5L, 6L), sent.map { it.size }.toSet())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSecondTapUnticksAFileAndAnEmptyFolderSaysSo() {
        val activity = launch()
        val list = activity.recyclerView.value
        list.tap(2)
        // The selection holds absolute paths. A second tap on the same row empties it and disables
        // send.
        assertEquals(setOf(File(top, "z.bin").absolutePath), activity.selectedItems)
        list.tap(2)
        assertTrue(activity.selectedItems.isEmpty())
        assertFalse(activity.binding.value.sendButton.isEnabled)

        list.tap(1)
        // Passing no names waits for an empty listing; the empty view then shows the empty_dir
        // text.
        activity.showing(File(top, "Empty"))
        assertTrue(activity.selectedItems.isEmpty())
        assertEquals(View.VISIBLE, activity.binding.value.empty.visibility)
        assertEquals(activity.getString(R.string.empty_dir), activity.binding.value.tip.text)
    }
}
