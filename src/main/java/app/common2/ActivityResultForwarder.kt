/*
 * Adapts an activity-result callback to a lambda, passing the result's code and data.
 */
package app.common2

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class ActivityResultForwarder(val callback: (resultCode: Int, data: Intent?) -> Unit) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        callback(result.resultCode, result.data)
    }
}
