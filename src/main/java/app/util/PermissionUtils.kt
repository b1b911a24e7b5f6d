package app.util

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.core.AppState

object PermissionUtils {
    /** True when every one of [permissions] is granted to the app. */
    @JvmStatic
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(AppState.appContext, it) == PackageManager.PERMISSION_GRANTED
    }
}
