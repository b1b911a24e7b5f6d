/*
 * The home screen's storage-permission page, laid over the home screen by runSplashFlow until
 * access is given. Its button asks for all-files access (Android 11 on) or the storage
 * permissions; StoragePermissionCallback checks the answer and resumes runSplashFlow's
 * continuation as (granted, grantedByRequest).
 */
package app.ui2

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selletra.file.cleaner.R
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MainPermissionHost : Fragment() {
    var continuation: CancellableContinuation<Pair<Boolean, Boolean>>? = null

    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        StoragePermissionCallback(this, requireActivity(), 0).invoke(it.resultCode, null)
    }
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        StoragePermissionCallback(this, requireActivity(), 0).invoke(0, it.keys.toTypedArray())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_permission, container, false).apply {
            findViewById<View>(R.id.grant).setOnClickListener { request() }
        }

    private fun request() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + requireContext().packageName))
            try {
                settingsLauncher.launch(intent)
            } catch (e: Exception) {
                settingsLauncher.launch(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        } else {
            permissionLauncher.launch(PERMISSIONS)
        }
    }

    /** Access given: the page leaves the home screen and the start-up goes on. */
    fun onGranted(activity: FragmentActivity) {
        activity.supportFragmentManager.popBackStack()
        notifyResult(true)
    }

    /** Resumes the waiting start-up once; a refusal closes the home screen there. */
    fun notifyResult(granted: Boolean) {
        val cont = continuation ?: return
        continuation = null
        if (cont.isActive) cont.resume(Pair(granted, granted))
    }

    companion object {
        @JvmField
        val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
