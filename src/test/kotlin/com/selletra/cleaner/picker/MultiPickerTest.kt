/*
 * Runs MultiPickerActivity over a FakeMediaStore installed before each test. launch passes the
 * minimum, maximum and media type as extras, then waits until the folder list has an adapter.
 * openFolder taps a folder row and returns the grid of its items, and tap picks one item.
 * threeImages adds files of 100, 200 and 300 bytes, two in DCIM/Camera and one in Pictures. The
 * tests use them to check folder grouping, the selection limits, the chips in selectedList and the
 * hand-off to FileTransferActivity.
 */
package com.selletra.cleaner.picker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.provider.MediaStore
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.media.MediaEntity
import com.selletra.cleaner.filetransfer.FileTransferActivity
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class MultiPickerTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val root by lazy { File(app.filesDir, "storage") }
    private lateinit var media: FakeMediaStore
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() {
        media = FakeMediaStore.install()
    }

    /**
     * Advances the main looper's clock by 500 ms and runs everything due by then, including
     * delayed posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun launch(type: Int, min: Int = 1, max: Int = Int.MAX_VALUE): MultiPickerActivity {
        val intent = Intent(app, MultiPickerActivity::class.java)
            .putExtras(bundleOf("key_min_count" to min, "key_max_count" to max, "key_media_type" to type))
        val activity = Robolectric.buildActivity(MultiPickerActivity::class.java, intent).setup().get()
        // Up to 300 rounds of 500 ms simulated time plus a 10 ms real sleep, giving background
        // loading time to post its adapter.
        repeat(300) {
            idle()
            if (activity.binding.dirRecyclerView.adapter != null) return activity
            Thread.sleep(10)
        }
        fail("media never loaded")
        // fail always throws, but its declared return type is Unit, so this throw lets the
        // function end without returning an activity.
        throw IllegalStateException()
    }

    /**
     * Throws if the position has no bound view holder, so rows must already be laid out.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun openFolder(activity: MultiPickerActivity, index: Int): RecyclerView {
        activity.binding.dirRecyclerView.row(index).performClick()
        idle()
        return activity.binding.recyclerView
    }

    private fun RecyclerView.tap(position: Int) {
        row(position).performClick()
        idle()
    }

    /**
     * The file at index i gets 100 * (i + 1) bytes, so a, b and c are 100, 200 and 300 bytes, each
     * 40 x 30.
     */
    private fun threeImages(): List<File> = listOf("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/c.png")
        .mapIndexed { i, name -> media.add(images, File(root, name), 100 * (i + 1), 40, 30) }

    @Test
    fun twoPickedImagesGoToTheTransferScreenOnNext() {
        val (a, b) = threeImages()
        val activity = launch(2)
        // Its own toolbar is the only title bar.
        assertNull(activity.supportActionBar)
        val next = activity.binding.next
        // Nothing is picked yet and the default minimum is 1, so Next starts disabled.
        assertFalse(next.isEnabled)

        // Folder 0 is DCIM/Camera, holding a and b.
        val list = openFolder(activity, 0)
        list.tap(0)
        list.tap(1)
        assertTrue(next.isEnabled)
        assertEquals(2, activity.binding.selectedList.childCount)
        next.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FileTransferActivity::class.java.name, started.component!!.className)
        // Next also finishes the picker.
        assertTrue(activity.isFinishing)
        // The extras as the system hands them over: through a parcel.
        val parcel = Parcel.obtain()
        // Writing and reading back the extras sends MediaEntity through its Parcelable code, as
        // between processes. The class loader is set so getParcelableArray can find MediaEntity.
        started.extras!!.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val extras = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = MediaEntity::class.java.classLoader }
        // The default true would hide a missing extra, so reading false proves the extra was set.
        assertFalse(extras.getBoolean("key_isReceive_file", true))
        assertEquals(2, extras.getInt("key_media_type"))
        val sent = extras.getParcelableArray("key_data")!!.map { it as MediaEntity }
        // Entities keep the order in which the items were picked, with sizes of 100 and 200 bytes,
        // the lengths add wrote.
        assertEquals(listOf(a.path, b.path), sent.map { it.path })
        assertEquals(listOf("a.jpg", "b.jpg"), sent.map { it.name })
        assertEquals(listOf(100L, 200L), sent.map { it.size })
    }

    @Test
    fun foldersAreGroupedByTheirDirectoryAndBackLeavesAFolder() {
        val (a, _, c) = threeImages()
        val activity = launch(2)
        val dirs = activity.binding.dirRecyclerView
        // Two folders for three images: DCIM/Camera with a and b, and Pictures with c. Each row
        // shows the full parent path and its item count.
        assertEquals(2, dirs.adapter!!.itemCount)
        assertEquals(a.parent, dirs.row(0).findViewById<TextView>(R.id.title).text)
        assertEquals("2", dirs.row(0).findViewById<TextView>(R.id.count).text)
        assertEquals(c.parent, dirs.row(1).findViewById<TextView>(R.id.title).text)

        val list = openFolder(activity, 1)
        assertEquals(1, list.adapter!!.itemCount)
        // A translation of 0 means the item grid is in place over the folder list; the toolbar
        // subtitle names the open folder.
        assertEquals(0f, list.translationY)
        assertEquals(c.parent, activity.binding.toolbar.subtitle)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        // Back does not finish the activity: it moves the grid down by its own height, within 1
        // pixel, and clears the subtitle.
        assertEquals(list.height.toFloat(), list.translationY, 1f)
        assertEquals("", activity.binding.toolbar.subtitle.toString())
    }

    @Test
    fun pickingStopsAtTheMaximumAndTakesAnItemOnce() {
        threeImages()
        val activity = launch(2, max = 1)
        val list = openFolder(activity, 0)
        list.tap(0)
        // With a maximum of 1 the second tap is refused: one item stays selected and row 1 remains
        // unchecked.
        list.tap(1)
        assertEquals(1, activity.selectedItems.size)
        assertFalse(list.row(1).findViewById<CheckBox>(R.id.checkbox).isChecked)

        val picked = activity.selectedItems.first()
        // Passing the already picked item to updateSelection again still leaves one chip.
        activity.updateSelection(false, picked, 0, null)
        assertEquals(1, activity.binding.selectedList.childCount)
    }

    @Test
    fun nextWaitsForTheMinimumAndAChipTakesBackItsPick() {
        threeImages()
        val activity = launch(2, min = 2)
        val list = openFolder(activity, 0)
        list.tap(0)
        // One pick is below the minimum of 2, so Next stays disabled until the second pick.
        assertFalse(activity.binding.next.isEnabled)
        list.tap(1)
        assertTrue(activity.binding.next.isEnabled)

        // Tapping a chip removes its pick. One item and one chip remain, Next turns disabled
        // again, and the grid cell loses both its tick and its thumbnail foreground.
        activity.binding.selectedList.getChildAt(0).performClick()
        idle()
        assertEquals(1, activity.selectedItems.size)
        assertEquals(1, activity.binding.selectedList.childCount)
        assertFalse(activity.binding.next.isEnabled)
        val cell = list.row(0)
        assertFalse(cell.findViewById<CheckBox>(R.id.checkbox).isChecked)
        assertNull(cell.findViewById<android.widget.ImageView>(R.id.thumbnail).foreground)
    }

    @Test
    fun audioIsPickedByItsRowAndShownByName() {
        // 61,000 ms is 1 minute 1 second, shown as "01:01".
        val song = media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, File(root, "Music/song.mp3"), 500, duration = 61_000)
        val activity = launch(3)
        // The only audio file sits in Music, the one folder, at index 0.
        val list = openFolder(activity, 0)
        assertEquals("01:01", list.row(0).findViewById<TextView>(R.id.duration).text)
        list.tap(0)

        val picked = activity.selectedItems.single()
        assertEquals(song.path, picked.path)
        // Audio has no size in pixels to read: the file is not decoded as an image.
        assertEquals(0, picked.width)
        assertTrue(list.row(0).findViewById<CheckBox>(R.id.checkbox).isChecked)
        // An audio chip is a TextView with the file name rather than a thumbnail.
        assertEquals("song.mp3", (activity.binding.selectedList.getChildAt(0) as TextView).text)
    }
}
