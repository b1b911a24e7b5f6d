/*
 * Shows the scanning label followed by the path, with the activity's sdcard path shortened to
 * /sdcard.
 */
package app.recovery.ui

import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R

internal class ScanStatusUpdater(
    private val activity: FileScanActivity,
    private val path: String,
) {
    fun update() {
        activity.binding.scanningText.text = activity.getString(R.string.clean_scaning_data) + path.replace(activity.sdcardPath, "/sdcard")
    }
}
