/*
 * Drives the file browser over a small tree rebuilt under DEFAULT_TOP_DIR before each test and
 * deleted after it. Listing, copy, move and delete finish off the main thread, so waitUntil idles
 * the main looper in a loop until a condition holds or 20 seconds pass. Helpers open the
 * long-press menu of a named entry, pick an item by its text and confirm the latest dialog, typing
 * into its first EditText when given text. FileEntry.copyTo is also called directly for the cases
 * paste refuses.
 */
package com.selletra.cleaner.filemanager

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuItemImpl
import com.selletra.cleaner.txt.NewTxtActivity
import com.selletra.cleaner.txt.TxtEditorActivity
import com.selletra.file.cleaner.R
import filemanager.FileEntry
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {

    private val root = File(FileManagerActivity.DEFAULT_TOP_DIR)
    private lateinit var controller: ActivityController<FileManagerActivity>
    /**
     * Read through the controller so each use gets the activity from the latest open().
     */
    private val activity get() = controller.get()

    @Before
    fun makeTree() {
        // Starts from nothing so a tree left by a failed test cannot change the listing.
        root.deleteRecursively()
        File(root, "Docs/inner").mkdirs()
        File(root, "Docs/inner/deep.txt").writeText("deep")
        File(root, "Music").mkdirs()
        File(root, "a.txt").writeText("hello")
        File(root, "b.bin").writeBytes(byteArrayOf(1, 2, 3))
    }

    @After
    fun clean() {
        root.deleteRecursively()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // Fails with the awaited step's name when 20 seconds pass without the condition.
        fail("timed out waiting for $what")
    }

    private fun names() = activity.fileListAdapter.items.map { it.file.name }

    private fun open(): FileManagerActivity {
        controller = Robolectric.buildActivity(FileManagerActivity::class.java).setup()
        // The adapter is set only once the first listing has loaded.
        waitUntil("the first listing") { activity.listView.adapter != null }
        return activity
    }

    /**
     * Asserts the entry is listed, so a missing name fails here with its name rather than with
     * index -1.
     */
    private fun position(name: String) = names().indexOf(name).also { assertTrue(name, it >= 0) }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun menuOf(name: String): List<String> {
        // Calls the long-press listener directly with a null view; the menu is then read from the
        // dialog's list adapter.
        activity.listView.onItemLongClickListener!!
            .onItemLongClick(activity.listView, null, position(name), 0)
        val list = latestDialog().listView
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    private fun pick(name: String, item: String) {
        val items = menuOf(name)
        assertTrue("$item in $items", item in items)
        // Clicks by position in the menu, found from the item's text.
        latestDialog().listView.performItemClick(null, items.indexOf(item), 0)
    }

    private fun confirm(text: String? = null) {
        val dialog = latestDialog()
        // Text goes into the first EditText found in the dialog's views before the positive button
        // is pressed.
        if (text != null) editTextIn(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first: the view itself if it is an EditText, else the first match among its children
     * in order, or null when there is none.
     */
    private fun editTextIn(view: android.view.View): EditText? = view as? EditText
        ?: (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { editTextIn(group.getChildAt(it)) }
        }

    private fun message() = activity.findViewById<TextView>(R.id.tv_msg).text.toString()

    @Test
    fun listsFoldersFirstThenFilesAndWalksIntoAFolderAndBack() {
        open()
        // Folders come first, then files, each group by name.
        assertEquals(listOf("Docs", "Music", "a.txt", "b.bin"), names())
        // The path bar shows "sdcard" for the top directory and appends each folder entered.
        assertEquals("sdcard", activity.findViewById<TextView>(R.id.et_path).text.toString())

        activity.listView.onItemClickListener!!.onItemClick(activity.listView, null, position("Docs"), 0)
        waitUntil("Docs listed") { names() == listOf("inner") }
        assertEquals("sdcard/Docs", activity.findViewById<TextView>(R.id.et_path).text.toString())

        // Back returns true while below the top and goes up one level.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        waitUntil("back at the root") { names().size == 4 }
        assertEquals(root.absolutePath, activity.currentDir.file.absolutePath)
    }

    @Test
    fun newFolderIsMadeAndListedWhileEmptyAndTakenNamesAreRefused() {
        open()
        // Invoked as a menu item so its handler runs as a menu click would.
        val newDir = activity.newDirItem as MenuItemImpl

        newDir.invoke()
        // A blank name and a taken name are refused with a message; "Photos" is made and listed
        // between Music and a.txt.
        confirm("  ")
        assertEquals(activity.getString(R.string.please_enter_dir_name), message())

        newDir.invoke()
        confirm("Docs")
        assertEquals(activity.getString(R.string.existed_file), message())

        newDir.invoke()
        confirm("Photos")
        assertTrue(File(root, "Photos").isDirectory)
        assertEquals(listOf("Docs", "Music", "Photos", "a.txt", "b.bin"), names())
        assertEquals(activity.getString(R.string.fmt_created_dir, "Photos"), message())
    }

    @Test
    fun copyThenPasteCopiesAndCutThenPasteMoves() {
        open()
        pick("a.txt", activity.getString(R.string.copy))
        pick("Docs", activity.getString(R.string.paste))
        // Waits for the file and for loading to end, since the copy runs off the main thread;
        // paste then clears the held entry.
        waitUntil("the copy") { File(root, "Docs/a.txt").exists() && !activity.isLoading }
        assertEquals("hello", File(root, "Docs/a.txt").readText())
        // A copy leaves the source in place.
        assertTrue(File(root, "a.txt").exists())
        assertNull(activity.heldEntry)

        pick("Docs", activity.getString(R.string.cut))
        pick("Music", activity.getString(R.string.paste))
        // Cut moves the whole Docs tree, with the a.txt copied in above, into Music.
        waitUntil("the move") { File(root, "Music/Docs/inner/deep.txt").exists() && !activity.isLoading }
        waitUntil("the list reloaded") { "Docs" !in names() }
        assertFalse(File(root, "Docs").exists())
        assertEquals("hello", File(root, "Music/Docs/a.txt").readText())
    }

    @Test
    fun menuOffersOnlyWhatFitsTheEntryAndWhatIsHeld() {
        open()
        val copy = activity.getString(R.string.copy)
        val cut = activity.getString(R.string.cut)
        val paste = activity.getString(R.string.paste)
        val share = activity.getString(R.string.share)
        val newDir = activity.getString(R.string.new_dir)

        val onFolder = menuOf("Docs")
        assertFalse(paste in onFolder)
        assertFalse(share in onFolder)
        assertTrue(newDir in onFolder)
        val onFile = menuOf("a.txt")
        assertFalse(newDir in onFile)
        assertTrue(share in onFile)

        pick("Music", copy)
        val onHeld = menuOf("Music")
        // While something is held, copy and cut leave the menu and paste shows on folders only.
        assertFalse(copy in onHeld)
        assertFalse(cut in onHeld)
        assertTrue(paste in onHeld)
        assertTrue(paste in menuOf("Docs"))
        assertFalse(paste in menuOf("a.txt"))

        // Music is empty, so this plain delete removes it from under the held entry.
        File(root, "Music").delete()
        assertFalse("a held entry gone from the disk is dropped", paste in menuOf("Docs"))
    }

    @Test
    fun pasteRefusesAFolderIntoItselfATakenNameOrNothingHeld() {
        val docs = FileEntry(File(root, "Docs"))
        // Each pair must throw IOException: a folder onto itself, into its own subfolder,
        // Docs/inner into Docs where the name is taken, nothing held, or no destination.
        for ((src, dest) in listOf(
            docs to docs,
            docs to FileEntry(File(root, "Docs/inner")),
            FileEntry(File(root, "Docs/inner")) to docs,
            null to docs,
            FileEntry(File(root, "a.txt")) to null,
        )) {
            try {
                FileEntry.copyTo(src, dest)
                fail("pasted ${src?.file} into ${dest?.file}")
            } catch (expected: IOException) {
            }
        }
        // The refused cases leave no partial copy behind.
        assertFalse(File(root, "Docs/Docs").exists())
        assertFalse(File(root, "Docs/inner/Docs").exists())
    }

    @Test
    fun renameAndDeleteChangeTheDisk() {
        open()
        pick("a.txt", activity.getString(R.string.rename))
        // Renaming onto a taken name is refused and the file keeps its name.
        confirm("b.bin")
        assertEquals(activity.getString(R.string.existed_file), message())
        assertTrue(File(root, "a.txt").exists())

        pick("a.txt", activity.getString(R.string.rename))
        confirm("notes.txt")
        assertFalse(File(root, "a.txt").exists())
        assertEquals("hello", File(root, "notes.txt").readText())
        assertTrue("notes.txt" in names())

        pick("Docs", activity.getString(R.string.delete))
        confirm()
        waitUntil("the delete") { !File(root, "Docs").exists() && "Docs" !in names() }
        // The delete message carries the folder's absolute path.
        assertEquals(activity.getString(R.string.warn_fmt_file_deleted, File(root, "Docs").absolutePath), message())
    }

    @Test
    fun aTextFileOpensInTheEditorAndItsEditsAreSaved() {
        open()
        activity.listView.onItemClickListener!!.onItemClick(activity.listView, null, position("a.txt"), 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TxtEditorActivity::class.java.name, intent.component!!.className)

        val editor = Robolectric.buildActivity(TxtEditorActivity::class.java, intent).setup().get()
        // The editor loads the text off the main thread.
        waitUntil("the text loaded") { editor.editText.text.toString() == "hello" }
        editor.editText.setText("hello again")
        // The toolbar's first item saves; the editor writes the file and finishes.
        editor.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.getItem(0)
            .let { (it as MenuItemImpl).invoke() }
        waitUntil("the save") { editor.isFinishing }
        assertEquals("hello again", File(root, "a.txt").readText())
    }

    @Test
    fun aNewTextFileIsWrittenAndListedAndTakenOrEmptyNamesAreRefused() {
        open()
        (activity.newTxtItem as MenuItemImpl).invoke()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewTxtActivity::class.java.name, intent.component!!.className)

        val newTxt = Robolectric.buildActivity(NewTxtActivity::class.java, intent).setup().get()
        newTxt.editText.setText("a new note")
        val save = newTxt.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.getItem(0) as MenuItemImpl

        save.invoke()
        // An empty name gives a toast; "a" is refused because ".txt" is added and a.txt exists,
        // whose text stays "hello".
        confirm("")
        assertEquals(newTxt.getString(R.string.msg_input_filename), ShadowToast.getTextOfLatestToast())
        save.invoke()
        confirm("a")
        assertEquals(newTxt.getString(R.string.existed_file), ShadowToast.getTextOfLatestToast())
        assertEquals("hello", File(root, "a.txt").readText())

        save.invoke()
        confirm("note")
        waitUntil("the new file") { newTxt.isFinishing }
        assertEquals("a new note", File(root, "note.txt").readText())
        assertEquals(Activity.RESULT_OK, shadowOf(newTxt).resultCode)

        // Handing the result back makes the browser reload, so note.txt appears in the list.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil("the list reloaded") { "note.txt" in names() }
    }
}
