/*
 * The result of a screen started for a result: runs the task once that screen reports RESULT_OK.
 */
package callback

import android.app.Activity
import android.content.Intent

class TaskCallback(val task: Runnable, val kind: Int) : (Int, Intent?) -> Unit {
    override fun invoke(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) task.run()
    }
}
