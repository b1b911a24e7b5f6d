/*
 * Shows a message on the file manager screen; posted from worker threads to its handler.
 */
package filemanager

import com.selletra.cleaner.filemanager.FileManagerActivity

class ShowMessageTask(val activity: FileManagerActivity, val message: String, val kind: Int) : Runnable {
    override fun run() {
        activity.showMessage(message)
    }
}
