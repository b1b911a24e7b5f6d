package app.media

import filemanager.FileEntry
import app.task.FolderSwitch
import com.selletra.cleaner.picker.PickerFilesActivity

class PickerDirSwitcher(
    private val pickerActivity: PickerFilesActivity,
    private val pickerFolder: FileEntry,
    private val pre: Boolean
) {
    suspend fun switch() {
        pickerActivity.currentDir = pickerFolder
        val filesAdapter = PickerFilesActivity.runWithProgress(pickerActivity) { PickerPathLoader(pickerActivity).load() }
        pickerActivity.recyclerView.value.adapter = filesAdapter
        filesAdapter.setList(filesAdapter.items)
        pickerActivity.updateEmptyState()
        pickerActivity.updatePathText()
        // With pre set and a non-empty stack, the popped folder is opened 50 ms later by
        // FolderSwitch, after this folder is shown.
        if (pre && !pickerActivity.dirStack.isEmpty()) {
            val pp = pickerActivity.dirStack.pop()
            pickerActivity.recyclerView.value.postDelayed(FolderSwitch(pickerActivity, pp), 50)
        }
    }
}
