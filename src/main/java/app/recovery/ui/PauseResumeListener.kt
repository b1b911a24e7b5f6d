/*
 * Toggles the scan between paused and running from one menu item, and swaps the icon to show the
 * action a next tap will take.
 */
package app.recovery.ui

import android.view.MenuItem
import app.coroutines.launchInScope
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R

internal class PauseResumeListener(
    private val activity: FileScanActivity,
    private val pauseItem: MenuItem,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // pause and resume
        if (activity.scanner.paused) {
            // Resuming goes back through StartScanCoroutine with resume true.
            launchInScope(activity) { StartScanCoroutine(activity, true).start() }
            pauseItem.setIcon(R.drawable.ic_pause_24)
        } else {
            pauseItem.setIcon(R.drawable.ic_resume_24)
            // Pausing only sets the flag; nothing here waits for the scan to stop.
            activity.scanner.paused = true
        }
        return true
    }
}
