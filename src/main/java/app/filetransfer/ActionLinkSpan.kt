/*
 * Handles a tap on a clickable text span by choosing an action from type: 0 shows the hotspot
 * dialog, 1 opens the tethering settings screen, 2 opens location settings or asks for fine
 * location, and any other value calls showSettingsDialog on a FileScanActivity. Each branch casts
 * target to the type it needs. A target that does not match its type therefore throws
 * ClassCastException when the span is clicked.
 */
package app.filetransfer

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.text.style.ClickableSpan
import android.view.View
import com.selletra.cleaner.filetransfer.WifiTransferFragment
import com.selletra.cleaner.recovery.FileScanActivity
import permission.PermissionHelper

class ActionLinkSpan(val target: Any, private val type: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (type) {
            0 -> {
                (target as WifiTransferFragment).showHotspotDialog()
            }
            1 -> {
                val fragment = target as WifiTransferFragment
                // Tries the tethering screen through an explicit settings component first. If
                // starting it throws, for example because no such activity exists, it falls back
                // to the general settings screen. A failure there is swallowed.
                fun openSetting() {
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_LAUNCHER)
                        component =
                            ComponentName("com.android.settings", "com.android.settings.TetherSettings")
                        this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    try {
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        try {
                            Intent().apply {
                                this.action = Settings.ACTION_SETTINGS
                                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }.also {
                                fragment.startActivity(it)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                openSetting()
            }
            // open location settings, or ask for the location permission first
            2 -> {
                val fragment = target as WifiTransferFragment
                if (fragment.isLocationOff()) {
                    fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } else {
                    // activity is null once the fragment is detached, and in that case no
                    // permission request is made.
                    fragment.activity?.let {
                        PermissionHelper.requestPermissions(it, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),PermissionResultCallback(fragment,3))
                    }
                }
            }
            else->{
                val fileScanActivity=target as FileScanActivity
                fileScanActivity.showSettingsDialog()
            }
        }

    }
}
