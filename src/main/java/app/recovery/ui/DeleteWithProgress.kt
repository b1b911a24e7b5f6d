/*
 * Shows a loading dialog, deletes the selected files on the IO dispatcher, then drops those items
 * from the activity's lists and refreshes the grid, summary and buttons.
 */
package app.recovery.ui

import android.app.ProgressDialog
import com.selletra.cleaner.recovery.FileScanActivity
import com.library.ad.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteWithProgress(private val activity: FileScanActivity) {
    suspend fun run() {
        val pd = ProgressDialog.show(activity, null, activity.getString(R.string.loading))
        withContext(Dispatchers.IO) {
            DeleteSelectedCoroutine(activity).run()
        }
        pd.dismiss()
        // Both lists must be pruned before the selection is cleared, because the selection is what
        // names the items to drop.
        activity.results.removeAll(activity.selectedItems)
        activity.scannedItems.removeAll(activity.selectedItems)
        activity.selectedItems.clear()
        activity.adapter.notifyDataSetChanged()
        FileScanActivity.updateScanSummary(activity)
        activity.updateButtons()
        FileScanActivity.showMessageDialog(activity, com.selletra.file.cleaner.R.string.delete_success)
    }
}
