/*
 * Applies the text typed in a dialog in one of two ways: as a new name for an existing entry, or
 * as the name of a new folder. Which one depends on the constructor that built the listener. On
 * success it edits the activity's adapter list in place, notifies the adapter and shows a message.
 * The file system is changed directly inside onClick.
 */
package filemanager

import android.content.DialogInterface
import android.text.TextUtils
import android.widget.EditText
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.file.cleaner.R
import java.io.File
import java.util.Collections
import java.util.regex.Matcher
import java.util.regex.Pattern

class RenameClickListener : DialogInterface.OnClickListener {

    val type: Int

    val input: EditText

    val directory: String

    val target: FileEntry

    val activity: FileManagerActivity

    /**
     * Both constructors take the same values. Only the order of the first parameters (EditText
     * then String, or EditText then activity) tells them apart, and that order fixes the mode.
     */
    constructor(
        input: EditText, directory: String, activity: FileManagerActivity, target: FileEntry
    ) {
        this.type = TYPE_RENAME
        this.input = input
        this.directory = directory
        this.target = target
        this.activity = activity
    }

    constructor(
        input: EditText, activity: FileManagerActivity, directory: String, target: FileEntry
    ) {
        this.type = TYPE_NEW_DIR
        this.input = input
        this.directory = directory
        this.target = target
        this.activity = activity
    }

    override fun onClick(dlg: DialogInterface?, which: Int) {
        when (type) {
            TYPE_RENAME -> {
                // Trims leading and trailing characters up to space, control characters included.
                // It then strips CR, LF, tab and slash so the name cannot add a path segment; for
                // example, "a/b" becomes "ab".
                var newName: String = input.text.toString().trim { it <= ' ' }
                val pattern: Pattern = Pattern.compile("[\r\n\t/]")
                val matcher: Matcher = pattern.matcher(newName)
                newName = matcher.replaceAll("")
                val newFile = File(directory + "/" + newName)
                if (newFile.exists()) {
                    val existed: String = activity.getString(R.string.existed_file)
                    activity.showMessage(existed)
                } else {
                    val adapter = activity.fileListAdapter
                    val list = adapter.items
                    // The entry is found by equality in the adapter's list. If it is not there,
                    // nothing is renamed and the error message is shown.
                    val index = list.indexOf(target)
                    var renamed = false
                    if (index >= 0) {
                        val renamedFile = File(
                            target.parentEntry().file.absolutePath + "/" + newName
                        )
                        renamed = target.file.renameTo(renamedFile)
                        // Only a successful renameTo moves target's file reference to the new
                        // path, and replaces the list slot with a FileEntry of the new path.
                        if (renamed) {
                            target.file = renamedFile
                            list[index] = FileEntry(renamedFile)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    if (renamed) {
                        val done: String = activity.getString(R.string.warn_rename_done)
                        activity.showMessage(String.format(done, newName))
                    } else {
                        val error: String = activity.getString(R.string.warn_rename_error)
                        activity.showMessage(error)
                    }
                }
            }

            TYPE_NEW_DIR -> {
                val newName: String = input.getText().toString().trim { it <= ' ' }
                // A name that is empty after trimming only shows a prompt; no folder is created.
                if (TextUtils.isEmpty(newName)) {
                    val tip: String = activity.getString(R.string.please_enter_dir_name)
                    activity.showMessage(tip)
                } else {
                    val newFile = File(directory + "/" + newName)
                    if (newFile.exists()) {
                        val existed: String = activity.getString(R.string.existed_file)
                        activity.showMessage(existed)
                    } else if (TextUtils.isEmpty(newName)) {
                        val tip: String = activity.getString(R.string.please_enter_dir_name)
                        activity.showMessage(tip)
                    } else {
                        // The new folder goes under target's own path. mkdir creates one level
                        // only; if it returns false, the list is left unchanged.
                        val newDir = File(target.file.getAbsoluteFile().toString() + "/" + newName)

                        val dir = if (!newDir.exists()) {
                            if (newDir.mkdir()) FileEntry(newDir) else null
                        } else null
                        // A folder made inside a long-pressed child folder is not listed here.
                        if (dir != null && target == activity.currentDir) {
                            val adapter = activity.fileListAdapter
                            val list = adapter.items
                            list.add(dir)
                            // Sorting with FileEntry.FileComparator puts the new folder in its
                            // ordered place rather than at the end. updateEmptyView then runs
                            // because the list may have been empty before.
                            Collections.sort(list, FileEntry.FileComparator)
                            adapter.notifyDataSetChanged()
                            activity.updateEmptyView()
                        }
                        if (dir != null) {
                            activity.showMessage(
                                String.format(activity.getString(R.string.fmt_created_dir), newName)
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TYPE_RENAME: Int = 0

        private const val TYPE_NEW_DIR: Int = 1
    }
}
