package app.recovery.ui

import com.selletra.cleaner.recovery.FileScanActivity
import mireria.ScannedFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Filters the scanned files off the main thread and shows the result in the list. */
internal class ScanResultsLoader(
    private val activity: FileScanActivity,
) {
    suspend fun load() {
        val tmpResults = ArrayList<ScannedFile>()

        val collector = ImageFileCollector(activity, tmpResults)
        // Filtering runs on the IO dispatcher; the shown list is replaced only after it finishes.
        withContext(Dispatchers.IO) {
            collector.collect()
        }
        // Refilled in place, since the adapter was given this list.
        activity.results.clear()
        activity.results.addAll(tmpResults)
        activity.adapter.notifyDataSetChanged()
        FileScanActivity.updateScanSummary(activity)
        // Filtering may have dropped selected items, so the counts on the buttons change too.
        activity.updateButtons()
    }
}
