package app.recovery.ui

import android.view.View
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a scan with the action buttons disabled, then updates the toolbar and the status line. */
internal class StartScanCoroutine(
    private val activity: FileScanActivity,
    private val force: Boolean,
) {
    suspend fun start() {
        val resume = force
        val host = activity
        // Marks a scan in progress until the IO work returns.
        host.hasPendingScan = (true)

        // Delete and recovery stay disabled while the scan runs.
        host.binding.btnDelete.isEnabled = (false)
        host.binding.btnRecovery.isEnabled = (false)
        host.adapter.setNewInstance(host.results)

        // MediaStore queries and file listing run off the main thread.
        withContext(Dispatchers.IO) {
            MediaStoreScanner(resume, host).scan()
        }

        host.hasPendingScan = (false)

        val menu = host.binding.toolbar.menu
        val scanner = host.scanner
        // A finished scan has nothing to pause, so its menu item goes; an unfinished one is shown
        // as paused.
        if (scanner.finished) {
            menu.removeItem(host.pauseItemId)
        }
        if (scanner.finished) {
            host.binding.scanningText.visibility = (View.GONE)
        } else {
            host.binding.scanningText.text = (host.getString(R.string.scan_paused))
        }
        host.binding.btnDelete.isEnabled = (true)
        host.binding.btnRecovery.isEnabled = (true)
        host.binding.progressBar.visibility = (View.GONE)
        host.updateButtons()
    }
}
