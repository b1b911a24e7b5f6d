/*
 * Supplies one activity value on demand, chosen by kind: 0 gives the resolved ownerLazy value, 1
 * its ViewModelStore, and anything else its default creation extras.
 */
package app.filetransfer

import app.common.Action
import com.selletra.cleaner.filetransfer.FileTransferActivity

class ViewModelOwnerProvider(val activity: FileTransferActivity, val kind: Int) : Action {
    override fun invoke(): Any {
        return if (kind == 0) {
            activity.ownerLazy.value
        } else if (kind == 1) {
            activity.viewModelStore
        } else {
            activity.defaultViewModelCreationExtras
        }
    }
}
