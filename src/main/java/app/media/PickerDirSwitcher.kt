package app.media

import app.folder.PickerFolder
import app.task.FolderSwitch
import com.selletra.cleaner.picker.PickerFilesActivity

class PickerDirSwitcher(
    private val pickerActivity: PickerFilesActivity,
    private val pickerFolder: PickerFolder,
    private val pre: Boolean
) {
    suspend fun switch() {
        pickerActivity.currentFolder = pickerFolder
        val filesAdapter = PickerFilesActivity.load(pickerActivity) { PickerPathLoader(pickerActivity).load() }
        pickerActivity.recyclerView().setAdapter(filesAdapter)
        filesAdapter.setList(filesAdapter.items)
        PickerFilesActivity.refreshEmpty(pickerActivity)
        PickerFilesActivity.updateToolbar(pickerActivity)
        // With pre set and a non-empty stack, the popped folder is opened 50 ms later by
        // FolderSwitch, after this folder is shown.
        if (pre && !pickerActivity.folderStack.isEmpty()) {
            val pp = pickerActivity.folderStack.pop()
            pickerActivity.recyclerView().postDelayed(FolderSwitch(pickerActivity, pp), 50)
        }
    }
}
