/*
 * Does the same IO-dispatched adapter load as PickerFilesLoader, but returns the adapter rather
 * than installing it. PickerDirSwitcher installs it.
 */
package app.media

import com.selletra.cleaner.picker.PickerFilesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerPathLoader(private val pickerActivity: PickerFilesActivity) {

    suspend fun load(): FilePickerAdapter {
        val path = pickerActivity.currentDir.file.absolutePath
        return withContext(Dispatchers.IO) {
            loadFilesAdapter(path, pickerActivity)
        }
    }
}
