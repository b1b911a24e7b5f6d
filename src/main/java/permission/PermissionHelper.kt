/*
 * Asks for runtime permissions through the activity result registry and reports the outcome to the
 * callback as an integer code. Each request registers its own launcher under a key that the
 * counter keeps unique. It launches that launcher at once, and when the result arrives it
 * unregisters the launcher before passing the result to the shared result handler.
 */
package permission

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.common.Consumer
import app.common2.ResultCallbackWrapper
import app.common2.permissionResultHandler
import java.util.concurrent.atomic.AtomicInteger

/**
 * Requests runtime permissions and hands the outcome to a callback: 0 granted, -1 denied, -2
 * denied for good (the system no longer asks).
 */
object PermissionHelper {
    private val nextKey = AtomicInteger()

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, callback: Consumer<Int>) {
        // The activity must be a FragmentActivity; any other kind makes this cast throw.
        val host = activity as FragmentActivity
        val handler = permissionResultHandler({ callback(0) }, { callback(-2) }, host, { callback(-1) })
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = host.activityResultRegistry.register(
            "permission_request_" + nextKey.getAndIncrement(),
            ActivityResultContracts.RequestMultiplePermissions(),
            ResultCallbackWrapper { result ->
                launcher?.unregister()
                handler(result)
            },
        )
        launcher.launch(permissions)
    }
}
