package app.recovery.ui

import android.content.DialogInterface
import com.selletra.cleaner.recovery.FileScanActivity
import mireria.ScannedFile

/** The sort dialog's choice: keeps it as the sort order and sorts the shown list by it. */
internal class SortListener(private val host: FileScanActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        host.sortOrder = which
        ScannedFile.sortByMode(which, host.results)
        host.adapter.notifyDataSetChanged()
        dialog.dismiss()
    }
}
