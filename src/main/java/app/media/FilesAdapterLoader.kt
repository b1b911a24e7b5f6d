package app.media

import com.selletra.cleaner.picker.PickerFilesActivity
import filemanager.FileEntry
import java.io.File

/**
 * Builds the file picker's list of the folder at [path]: its folders first, then its files, each
 * by name. An unreadable folder gives an empty list. Runs off the main thread; touches no view.
 */
fun loadFilesAdapter(path: String, activity: PickerFilesActivity): FilePickerAdapter {
    val items = File(path).listFiles().orEmpty()
        .mapTo(ArrayList()) { FileEntry(it) }
        .apply { sortWith(FileEntry.FileComparator) }
    return FilePickerAdapter(activity, activity, items)
}
