/*
 * Builds the file adapter for pickerActivity's current directory on the IO dispatcher. Back in the
 * caller's context, it installs the adapter, then refreshes the empty state and the path text.
 */
package app.media

import com.selletra.cleaner.picker.PickerFilesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerFilesLoader(private val pickerActivity: PickerFilesActivity) {

    suspend fun load() {
        // The path is read before switching threads, so the load uses the directory that was
        // current at call time.
        val path = pickerActivity.currentDir.file.absolutePath
        val filesAdapter = withContext(Dispatchers.IO) { loadFilesAdapter(path, pickerActivity) }
        pickerActivity.recyclerView.value.adapter = filesAdapter
        filesAdapter.setList(filesAdapter.items)
        pickerActivity.updateEmptyState()

        pickerActivity.updatePathText()
    }
}
