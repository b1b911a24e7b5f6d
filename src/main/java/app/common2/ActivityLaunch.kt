/*
 * Starts an Intent for a result on a fragment activity and hands back the result code and data.
 * registerLauncher registers a fresh launcher on this.i with a ResultBinding around the decor
 * view. It then adds an observer built from the window and launcher to a_5 before returning the
 * launcher.
 */
package app.common2

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.a1_2
import androidx.fragment.app.n0_2
import e.a_2
import e.b_2
import e.g_2

fun n0_2.launchIntent(
    intent: Intent,
    onResult: (resultCode: Int, data: Intent?) -> Unit,
) {
    val launcher = registerLauncher(a1_2(2), ActivityResultForwarder(onResult))
    try {
        launcher.a(intent)
    } catch (ignore: Exception) {
        // When launching throws, the caller still gets a result: RESULT_CANCELED with null data.
        onResult(Activity.RESULT_CANCELED, null)
    }
}

fun n0_2.registerLauncher(
    contract: f.a_2<Intent, a_2>,
    callback: b_2<a_2>,
): g_2<Intent> {
    // This is null when the activity has no window; it is passed on as is to the binding and the
    // observer.
    val window = window?.decorView

    // The key is unique per call, so every registration keeps its own callback.
    val launcher = this.i.d(
        javaClass.simpleName + "_" + System.currentTimeMillis(),
        contract,
        ResultBinding(window, callback),
    )
    val observer = c.g_2(1, window, launcher)

    this.a_5.a(observer)
    return launcher
}
