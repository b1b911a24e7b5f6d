package app.callbacks

import android.content.Intent
import app.common.hasUsageStatsPermission
import com.selletra.cleaner.main.MainActivity

/**
 * Takes the result of a screen that MainActivity launched; code 3 is the usage access settings,
 * after which the app manager opens once access is given.
 */
class IntentResultHandler(private val activity: MainActivity, private val code: Int) : (Int, Intent?) -> Unit {
    override fun invoke(resultCode: Int, data: Intent?) {
        if (code == 3 && hasUsageStatsPermission()) activity.openAppManager()
    }
}
