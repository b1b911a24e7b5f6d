/*
 * Starts an Intent for a result on a fragment activity and hands back the result code and data.
 * registerLauncher registers a fresh launcher on the activity's result registry. It then adds an
 * observer that unregisters the launcher when the activity is destroyed before returning it.
 */
package app.common2

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

fun FragmentActivity.launchIntent(
    intent: Intent,
    onResult: (resultCode: Int, data: Intent?) -> Unit,
) {
    val launcher = registerLauncher(ActivityResultContracts.StartActivityForResult(), ActivityResultForwarder(onResult))
    try {
        launcher.launch(intent)
    } catch (ignore: Exception) {
        // When launching throws, the caller still gets a result: RESULT_CANCELED with null data.
        onResult(Activity.RESULT_CANCELED, null)
    }
}

fun FragmentActivity.registerLauncher(
    contract: ActivityResultContract<Intent, ActivityResult>,
    callback: ActivityResultCallback<ActivityResult>,
): ActivityResultLauncher<Intent> {
    // The key is unique per call, so every registration keeps its own callback.
    val launcher = activityResultRegistry.register(
        javaClass.simpleName + "_" + System.currentTimeMillis(),
        contract,
        callback,
    )
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) launcher.unregister()
    }

    lifecycle.addObserver(observer)
    return launcher
}
