package app.task

import androidx.recyclerview.widget.LinearLayoutManager
import com.selletra.cleaner.picker.PickerFilesActivity
import filemanager.FileEntry

/**
 * Posted once the file picker is back in a folder: scrolls its list to where it was when a
 * subfolder was opened from it (the state FilePickerAdapter saved on the folder stack).
 */
class FolderSwitch(private val activity: PickerFilesActivity, private val folder: FileEntry) : Runnable {
    override fun run() {
        (activity.recyclerView.value.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(folder.scrollPosition, folder.scrollOffset)
    }
}
