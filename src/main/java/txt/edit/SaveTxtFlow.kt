/*
 * Overwrites the file at the activity's filePath with the editor's text as UTF-8 on the IO
 * dispatcher while a progress dialog is shown. It reports a failed write to the user, then closes
 * the editor once the write returns either true or false.
 */
package txt.edit

import android.app.ProgressDialog
import app.common.DelayedProgressDialog
import app.common.showOperationFailure
import app.core.AppState
import com.selletra.cleaner.txt.TxtEditorActivity
import com.selletra.file.cleaner.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun TxtEditorActivity.saveTxtFlow() {
    val progressDialog = DelayedProgressDialog(ProgressDialog(this).apply {
        setMessage(getString(R.string.saving))
        setCanceledOnTouchOutside(false)
        setOnCancelListener { finish() }
    })
    progressDialog.show()

    val ok = withContext(Dispatchers.IO) {
        try {
            File(filePath).writeText(editText.text.toString(), Charsets.UTF_8)
            true
        } catch (e: Exception) {
            // Debug builds rethrow here, which skips the dialog hide and the finish below.
            if (AppState.isDebuggable) throw e
            false
        }
    }
    if (!ok) {
        showOperationFailure()
    }
    progressDialog.hide()
    finish()
}
