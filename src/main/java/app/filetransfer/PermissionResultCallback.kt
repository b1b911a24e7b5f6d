/*
 * Reacts to a permission request result by showing the fragment's error dialog when the result is
 * -2, and does nothing for any other result.
 */
package app.filetransfer

import app.common.Consumer
import com.selletra.cleaner.filetransfer.WifiTransferFragment
import com.selletra.file.cleaner.R

class PermissionResultCallback(val fragment: WifiTransferFragment, val kind: Int) : Consumer<Int> {
    override operator fun invoke(result: Int) {
        // Kind 1 shows the nearby Wi-Fi message; kinds 0 and 2 and any other kind show the same
        // location message.
        if (kind == 0) {
            if (result == -2) {
                val message = fragment.getString(R.string.location_permission_request)
                fragment.showErrorDialog(message)
            }
        } else if (kind == 1) {
            if (result == -2) {
                val message = fragment.getString(R.string.nearby_wifi_permission_request)
                fragment.showErrorDialog(message)
            }
        } else if (kind == 2) {
            if (result == -2) {
                val message = fragment.getString(R.string.location_permission_request)
                fragment.showErrorDialog(message)
            }
        } else {
            if (result == -2) {
                val message = fragment.getString(R.string.location_permission_request)
                fragment.showErrorDialog(message)
            }
        }
    }
}
