/*
 * Runs the item picked in a list entry's long-press menu. items is the menu as shown, so the
 * picked index is looked up by its text: copy and cut hold the entry (heldEntry, isCut marks a
 * cut), paste puts the held entry into this folder, rename and delete ask first, new folder asks
 * for a name inside this folder, and share sends the file to another app.
 */
package filemanager

import android.content.DialogInterface
import android.content.Intent
import android.text.InputType
import android.webkit.MimeTypeMap
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.file.cleaner.R

class FileMenuClickListener(
    val items: Array<String>,
    val activity: FileManagerActivity,
    val entry: FileEntry
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (items[which]) {
            activity.getString(R.string.copy) -> hold(false)
            activity.getString(R.string.cut) -> hold(true)
            activity.getString(R.string.paste) -> PasteClickListener(0, activity, entry).onClick(dialog, which)
            activity.getString(R.string.rename) -> {
                val input = EditText(activity).apply {
                    inputType = InputType.TYPE_CLASS_TEXT
                    setText(entry.file.name)
                }
                AlertDialog.Builder(activity)
                    .setTitle(R.string.rename)
                    .setView(input)
                    .setPositiveButton(
                        R.string.alert_dialog_ok,
                        RenameClickListener(input, entry.parentEntry().file.absolutePath, activity, entry)
                    )
                    .setNegativeButton(R.string.alert_dialog_cancel, CancelClickListener())
                    .show()
            }
            activity.getString(R.string.delete) -> {
                activity.selectedEntry = entry
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.fm_delete_confirm, entry.file.name))
                    .setPositiveButton(R.string.alert_dialog_ok) { _, _ ->
                        Thread(FileOperationTask(activity, FileOperationTask.MODE_DELETE)).start()
                    }
                    .setNegativeButton(R.string.alert_dialog_cancel, CancelClickListener())
                    .show()
            }
            activity.getString(R.string.new_dir) -> activity.showCreateDirDialog(entry)
            activity.getString(R.string.share) -> {
                val uri = FileProvider.getUriForFile(
                    activity, activity.packageName + ".fileprovider", entry.file
                )
                val type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(entry.file.extension.lowercase()) ?: "*/*"
                val intent = Intent(Intent.ACTION_SEND).setType(type)
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
            }
        }
    }

    private fun hold(cut: Boolean) {
        activity.heldEntry = entry
        activity.isCut = cut
    }
}
