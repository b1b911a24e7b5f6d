package app.media

import filemanager.FileEntry
import app.task.FolderSwitch
import com.selletra.cleaner.picker.PickerFilesActivity

class PickerDirSwitcher(
    private val pickerActivity: PickerFilesActivity,
    private val pickerFolder: FileEntry,
    private val isBack: Boolean
) {
    suspend fun switch() {
        pickerActivity.currentDir = pickerFolder
        val filesAdapter = PickerFilesActivity.runWithProgress(pickerActivity) { PickerPathLoader(pickerActivity).load() }
        pickerActivity.recyclerView.value.adapter = filesAdapter
        filesAdapter.setList(filesAdapter.items)
        pickerActivity.updateEmptyState()
        pickerActivity.updatePathText()
        // With isBack set and a non-empty stack, the scroll position saved with the popped entry
        // is restored 50 ms later by FolderSwitch, after this folder is shown.
        if (isBack && !pickerActivity.dirStack.isEmpty()) {
            val saved = pickerActivity.dirStack.pop()
            pickerActivity.recyclerView.value.postDelayed(FolderSwitch(pickerActivity, saved), 50)
        }
    }
}
