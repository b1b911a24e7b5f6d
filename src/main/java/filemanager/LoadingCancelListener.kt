/*
 * Cancelling the file manager's loading dialog leaves the screen.
 */
package filemanager

import android.content.DialogInterface
import com.selletra.cleaner.filemanager.FileManagerActivity

class LoadingCancelListener(val activity: FileManagerActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        activity.finish()
    }
}
