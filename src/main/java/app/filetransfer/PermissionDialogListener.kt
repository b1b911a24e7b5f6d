/*
 * Answers a click on one of the fragment's permission dialogs and chooses the response by action:
 * 0 and 1 close the host activity, 2 handles location, 3 opens this app's system details page, and
 * any other value restarts the connection.
 */
package app.filetransfer

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import permission.PermissionHelper
import com.selletra.cleaner.filetransfer.WifiTransferFragment

class PermissionDialogListener(val fragment: WifiTransferFragment, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 0) {
            fragment.activity?.finish()
        } else if (action == 1) {
            fragment.activity?.finish()
        } else if (action == 2) {
            // Location services must be on first, so the settings screen opens instead of the fine
            // location request; a denial of that request is reported by PermissionResultCallback
            // kind 0.
            if (fragment.isLocationOff()) {
                fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } else {
                fragment.activity?.run {
                    PermissionHelper.requestPermissions(
                        this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        PermissionResultCallback(fragment, 0)
                    )
                }
            }
        } else if (action == 3) {
            val activity = fragment.requireActivity()
            // If the details page cannot be opened, the failure is only logged.
            try {
                val intent = Intent().apply {
                    setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse("package:${activity.packageName}")
                }
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            fragment.restartConnection()
        }
    }
}
