/*
 * Handles the file manager's create menu. Type 0 opens a new-text screen for the current directory
 * and sets up a task to run afterwards. Any other type opens the new-folder dialog. Both branches
 * log a click event and report the item as handled.
 */
package filemanager

import android.content.Intent
import android.view.MenuItem
import analytics.EventLogger
import app.common2.launchIntent
import callback.TaskCallback
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.txt.NewTxtActivity

class FileMenuItemClickListener(val activity: FileManagerActivity, val type: Int) :
    MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (type) {
            TYPE_NEW_TEXT -> {
                // Mode 2 matches neither MODE_COPY nor MODE_DELETE, so when this task runs it
                // takes the branch that reloads the current directory.
                val task = FileOperationTask(activity, 2)
                val currentDir: String = activity.currentDir.file.absolutePath
                val intent = Intent(activity, NewTxtActivity::class.java)
                intent.putExtra("key_path", currentDir)
                activity.launchIntent(intent, TaskCallback(task, 4))
                EventLogger.logSimpleEvent("Click Create Txt")
            }

            else -> {
                activity.showCreateDirDialog(activity.currentDir)
                EventLogger.logSimpleEvent("Click Create Folder")
            }
        }
        return true
    }

    companion object {
        private const val TYPE_NEW_TEXT: Int = 0
    }

}
