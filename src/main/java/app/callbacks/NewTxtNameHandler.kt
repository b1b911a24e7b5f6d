/*
 * Takes the name typed for a new text file: an empty name or one already taken in the folder is
 * refused with a message, any other is saved by saveNewTxtFlow.
 */
package app.callbacks

import app.common2.showToast
import app.coroutines.launchInScope
import com.selletra.cleaner.txt.NewTxtActivity
import com.selletra.file.cleaner.R
import txt.edit.saveNewTxtFlow
import java.io.File

class NewTxtNameHandler(val activity: NewTxtActivity, val kind: Int) : (String) -> Unit {
    override fun invoke(name: String) {
        when {
            name.isEmpty() -> showToast(activity.getString(R.string.msg_input_filename))
            File(activity.dirPath, "$name.txt").exists() -> showToast(activity.getString(R.string.existed_file))
            else -> launchInScope(activity) { activity.saveNewTxtFlow(name) }
        }
    }
}
