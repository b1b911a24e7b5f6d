/*
 * First load of the file manager: wires the list's taps and long presses, then opens the
 * storage root.
 */
package filemanager

import com.library.ad.exit.ItemClickDispatcher
import com.selletra.cleaner.filemanager.FileManagerActivity

class FileManagerInitializer(val activity: FileManagerActivity) {
    suspend fun run() {
        activity.listView.onItemClickListener = ItemClickDispatcher(activity, 1)
        activity.listView.onItemLongClickListener = ItemLongClickListener(activity)
        DirectoryOpener(activity, activity.currentDir, false).run()
    }
}
