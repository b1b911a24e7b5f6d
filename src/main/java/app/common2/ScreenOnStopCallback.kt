/*
 * Waits for one given activity to stop while the screen is interactive, then unregisters itself
 * and runs onScreenOn.
 */
package app.common2

import android.app.Activity
import android.content.Context
import android.os.PowerManager
import app.core.AppState
import ad.OpenAdBase

class ScreenOnStopCallback(
    val activity: Activity,
    val onScreenOn: (Activity) -> Unit,
) : OpenAdBase() {
    override fun onActivityStopped(activity: Activity) {
        if (this.activity == activity) {
            // A missing PowerManager counts as interactive. A stop with the screen off keeps the
            // callback registered, so a later stop can fire it.
            if ((AppState.appContext.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive != false) {
                // Unregistering before the call means onScreenOn runs at most once per
                // registration.
                this.activity.application.unregisterActivityLifecycleCallbacks(this)
                onScreenOn(this.activity)
            }
        }
    }
}
