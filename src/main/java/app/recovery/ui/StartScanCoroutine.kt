/*
 * Runs on the caller's context and switches to the IO dispatcher only for the scan, so the UI
 * updates before and after it stay on the original thread. hasPendingScan is true for the whole
 * scan.
 */
package app.recovery.ui

import android.view.View
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a scan with the action buttons disabled, then updates the toolbar and the status line. */
internal class StartScanCoroutine(
    private val activity: FileScanActivity,
    private val resume: Boolean,
) {
    suspend fun start() {
        activity.hasPendingScan = true

        activity.binding.btnDelete.isEnabled = false
        activity.binding.btnRecovery.isEnabled = false
        // Hands the activity's results list to the adapter.
        activity.adapter.setNewInstance(activity.results)

        withContext(Dispatchers.IO) {
            MediaStoreScanner(resume, activity).scan()
        }

        activity.hasPendingScan = false

        val menu = activity.binding.toolbar.menu
        val scanner = activity.scanner
        // A finished scan drops the pause item and hides the status line; an unfinished one keeps
        // the line and shows the paused text.
        if (scanner.finished) {
            menu.removeItem(activity.pauseItemId)
        }
        if (scanner.finished) {
            activity.binding.scanningText.visibility = View.GONE
        } else {
            activity.binding.scanningText.text = activity.getString(R.string.scan_paused)
        }
        activity.binding.btnDelete.isEnabled = true
        activity.binding.btnRecovery.isEnabled = true
        activity.binding.progressBar.visibility = View.GONE
        activity.updateButtons()
    }
}
