/*
 * Walks a directory tree from the shared pending queue and reports each image file to the scanning
 * activity. Files are taken from the front and directory children appended at the back, so the
 * walk is breadth-first. Each accepted file restarts a UI job for the current path. Images are
 * wrapped and added to the scanned list, and then a refresh job is restarted that shows the ones
 * matching the activity's filter, sorted. The loop returns early when paused or
 * stopped, leaving the remaining entries queued, and sets finished only once the queue empties.
 */
package app.recovery.ui

import app.common2.logError
import app.core.BaseApplication
import app.coroutines.launchInScope
import com.selletra.cleaner.recovery.FileScanActivity
import eu.medsea.mimeutil.MimeType
import eu.medsea.mimeutil.MimeUtil
import mireria.ScannedFile
import java.io.File
import java.util.Collections

class ImageFileScanner(val root: File, val listener: ScanListener, val context: BaseApplication) {
    val pending: MutableList<File> = Collections.synchronizedList(mutableListOf<File>())
    var finished = false
    var filter: ScanFileFilter? = null
    /**
     * Either flag makes scanDirectory return before it takes the next file, and finished stays
     * false in that case.
     */
    var paused = false
    var stopRequested = false

    // Drains the queue, expanding directories and reporting image files to the activity
    fun scanDirectory(fileFilter: ScanFileFilter?) {
        fun getMimeType(file: File): MimeType {
            val rawMimes = MimeUtil.getMimeTypes(file)
            return MimeUtil.getMostSpecificMimeType(rawMimes)
        }
        while (pending.isNotEmpty()) {
            if (stopRequested || paused) {
                return
            }
            val file = pending.removeAt(0)
            if (file.isFile && (fileFilter == null || fileFilter.accept(file))) {
                val absolutePath = file.absolutePath
                val activity = listener as FileScanActivity
                // Cancelling the previous path job before launching a new one keeps at most one
                // such UI update running.
                activity.scanPathJob?.cancel()
                activity.scanPathJob = launchInScope(activity) {
                    ScanStatusUpdater(activity, absolutePath).update()
                }
                val mimeType = getMimeType(file)
                logError("ImageFileScanner", "{${file.absolutePath}}")
                if (mimeType.toString().contains("image", ignoreCase = true)) {
                    val result = ScannedFile(file)
                    result.summary = mimeType.toString()
                    // Only the scanned list is touched here, under its lock; the filtered and sorted
                    // list the grid shows is rebuilt from it on the main thread by the refresh job.
                    synchronized(activity.scannedItems) {
                        activity.scannedItems.add(result)
                    }
                    activity.refreshJob?.cancel()
                    activity.refreshJob = launchInScope(activity) {
                        RefreshResultsCoroutine(activity).run()
                    }
                }
            } else if (file.isDirectory) {
                // listFiles returns null for a directory it cannot read, so such directories are
                // skipped.
                file.listFiles()?.let {
                    pending.addAll(it.toList())
                }
            }
        }
        logError("ImageFileScanner", "扫描完成了")
        finished = true
    }
}
