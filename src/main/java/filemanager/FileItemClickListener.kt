/*
 * Opens the tapped entry of the file manager's list: a folder is listed (the folder being left is
 * pushed on dirStack with the list's scroll position), a text file under 100 KB goes to the
 * editor, and any other file to an app that can view it.
 */
package filemanager

import android.content.Intent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import androidx.core.content.FileProvider
import app.coroutines.launchInScope
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.txt.TxtEditorActivity
import com.selletra.file.cleaner.R

class FileItemClickListener(val activity: FileManagerActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val entry = activity.listView.adapter?.getItem(position) as? FileEntry ?: return
        val file = entry.file
        if (entry.isDirectory()) {
            val state = entry.toDirectoryState()
            state.scrollPosition = activity.listView.firstVisiblePosition
            activity.dirStack.push(state)
            launchInScope(activity) { DirectoryOpener(activity, entry, false).run() }
        } else if (file.extension.equals("txt", true) && file.length() < 100 * 1024) {
            activity.startActivity(
                Intent(activity, TxtEditorActivity::class.java).putExtra("key_path", file.absolutePath)
            )
        } else {
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            val type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            } catch (e: Exception) {
                activity.showMessage(activity.getString(R.string.no_app_can_open_it))
            }
        }
    }
}
