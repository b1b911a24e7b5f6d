/*
 * Runs the scan screen's delete or recover job through launchInScope on the activity. Any type
 * other than 0 takes the recover path.
 */
package photoscan

import android.view.View
import app.coroutines.launchInScope
import app.recovery.ui.DeleteWithProgress
import app.recovery.ui.RecoverWithProgress
import com.selletra.cleaner.recovery.FileScanActivity

/** The scan screen's buttons: type 0 deletes the selected images, 1 recovers them. */
class ActionClickListener(private val activity: FileScanActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        launchInScope(activity) {
            if (type == 0) DeleteWithProgress(activity).run() else RecoverWithProgress(activity).run()
        }
    }
}
