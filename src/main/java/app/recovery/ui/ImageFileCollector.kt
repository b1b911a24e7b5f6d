package app.recovery.ui

import com.selletra.cleaner.recovery.FileScanActivity
import mireria.ScannedFile

internal class ImageFileCollector(
    private val activity: FileScanActivity,
    private val results: ArrayList<ScannedFile>,
) {
    fun collect() {
        val host = activity
        // Same list as results, so matches land in the caller's list.
        val filtered: ArrayList<ScannedFile> = results

        // Keep the files that pass the filter and deselect the others.
        synchronized(host.scannedItems) {
            // Locked so the list cannot change while it is walked.
            for (scanfile in host.scannedItems) {
                if (host.matchesFilter(scanfile)) {
                    filtered.add((scanfile))
                } else {
                    host.selectedItems.remove(scanfile)
                }
            }
        }
        // Sorted by the order chosen in the sort dialog.
        ScannedFile.sortByMode(host.sortOrder, results)
    }

}
