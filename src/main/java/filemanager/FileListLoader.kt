/*
 * Lists one folder for the file manager, sorted with FileEntry.FileComparator. Built off the main
 * thread by FileManagerActivity.scanDirectory.
 */
package filemanager

import com.selletra.cleaner.filemanager.FileManagerActivity
import java.io.File

class FileListLoader(path: String, val activity: FileManagerActivity) {
    val adapter = FileListAdapter(
        activity,
        (File(path).listFiles() ?: emptyArray()).map { FileEntry(it) }
            .sortedWith(FileEntry.FileComparator).toMutableList()
    )
}
