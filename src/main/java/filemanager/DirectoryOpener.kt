/*
 * Opens a folder in the file manager: lists it behind the progress dialog, shows it, and updates
 * the path and the empty view. Going back (isBack) restores the scroll position saved on dirStack.
 * The busy flag is up while it runs, so the back key does not start another one.
 */
package filemanager

import com.selletra.cleaner.filemanager.FileManagerActivity

class DirectoryOpener(
    val activity: FileManagerActivity,
    val entry: FileEntry,
    val isBack: Boolean
) {
    suspend fun run() {
        activity.isBusy = true
        try {
            val path = entry.file.absolutePath
            val loader = activity.runWithProgress { activity.scanDirectory(path) }
            activity.currentDir = entry
            activity.listView.adapter = loader.adapter
            if (isBack && activity.dirStack.isNotEmpty()) {
                activity.listView.setSelection(activity.dirStack.pop().scrollPosition)
            }
            activity.updatePathText()
            activity.updateEmptyView()
        } finally {
            activity.isBusy = false
        }
    }
}
