package app.recovery.ui

import com.selletra.cleaner.recovery.FileScanActivity
import mireria.ScannedFile

/**
 * Runs on the main thread while a scan goes on: rebuilds the shown list from the scanned images
 * (filtered and sorted as the settings say), then refreshes the grid and the summary.
 */
internal class RefreshResultsCoroutine(private val activity: FileScanActivity) {
    fun run() {
        val matches = ArrayList<ScannedFile>()
        ImageFileCollector(activity, matches).collect()
        activity.results.clear()
        activity.results.addAll(matches)
        activity.adapter.notifyDataSetChanged()
        FileScanActivity.updateScanSummary(activity)
    }
}
