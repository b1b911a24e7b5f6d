package app.billing

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.common2.launchIntent
import com.library.billing.BillingActivity

/**
 * Opens the VIP screen in the given style (1 slides up and has a close icon) and hands its
 * key_result ("Success", "Cancel", "Failure" or "None") to onResult.
 */
object BillingLauncher {
    fun launch(activity: FragmentActivity, style: Int, onResult: (String) -> Unit) {
        activity.launchIntent(Intent(activity, BillingActivity::class.java).putExtra("key_style", style)) { _, data ->
            onResult(data?.getStringExtra("key_result") ?: "None")
        }
    }
}
