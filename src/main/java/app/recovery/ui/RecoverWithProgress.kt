/*
 * Runs the recovery copy on the IO dispatcher behind a loading dialog, then clears the selection
 * and refreshes the grid, summary and buttons.
 */
package app.recovery.ui

import android.app.ProgressDialog
import com.selletra.cleaner.recovery.FileScanActivity
import com.library.ad.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecoverWithProgress(private val activity: FileScanActivity) {
    suspend fun run() {
        val pd = ProgressDialog.show(activity, null, activity.getString(R.string.loading))
        val recovered = withContext(Dispatchers.IO) {
            RecoverFilesCoroutine(activity).run()
        }
        pd.dismiss()
        // Unlike deletion, recovered items stay in the scanned lists, and only the selection is
        // cleared.
        activity.selectedItems.clear()
        activity.adapter.notifyDataSetChanged()
        FileScanActivity.updateScanSummary(activity)
        activity.updateButtons()
        FileScanActivity.showMessageDialog(
            activity,
            if (recovered) com.selletra.file.cleaner.R.string.recovery_cofirm_success else R.string.operation_failure
        )
    }
}
