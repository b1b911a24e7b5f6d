/*
 * Turns a multi-permission request result map into exactly one of three handler calls.
 */
package app.common2

import androidx.fragment.app.FragmentActivity

/**
 * Granted when every permission is granted; otherwise denied when the rationale may still be shown
 * for every denied permission, else permanently denied.
 */
fun permissionResultHandler(
    onGranted: () -> Unit,
    onPermanentlyDenied: () -> Unit,
    activity: FragmentActivity,
    onDenied: () -> Unit,
): (Map<String, Boolean>) -> Unit = { result ->
    if (result.all { it.value }) {
        // An empty result map counts as granted, because all on an empty collection is true.
        onGranted()
    } else if (result.filterValues { !it }.keys.all { activity.shouldShowRequestPermissionRationale(it) }) {
        onDenied()
    } else {
        onPermanentlyDenied()
    }
}
