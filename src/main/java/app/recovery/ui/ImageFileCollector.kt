/*
 * Fills the given results list with the scanned items that pass the activity's filter, removes
 * failing items from the selection, and then sorts the results by the activity's current sort
 * order.
 */
package app.recovery.ui

import com.selletra.cleaner.recovery.FileScanActivity
import mireria.ScannedFile

internal class ImageFileCollector(
    private val activity: FileScanActivity,
    private val results: ArrayList<ScannedFile>,
) {
    fun collect() {
        // The alias points at results, so each add lands in the caller's list.
        val filtered: ArrayList<ScannedFile> = results

        // Keep the files that pass the filter and deselect the others.
        synchronized(activity.scannedItems) {
            for (item in activity.scannedItems) {
                if (activity.matchesFilter(item)) {
                    filtered.add(item)
                } else {
                    activity.selectedItems.remove(item)
                }
            }
        }
        ScannedFile.sortByMode(activity.sortOrder, results)
    }

}
