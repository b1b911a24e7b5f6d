package photoscan

import android.content.DialogInterface
import com.selletra.cleaner.recovery.FileScanActivity

/** "Exit now" of the scan screen's exit dialog: leaves the screen. */
class ExitClickListener(private val activity: FileScanActivity, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        FileScanActivity.superOnBackPressed(activity)
    }
}
