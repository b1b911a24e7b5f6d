/*
 * Writes the editor's text to a new UTF-8 file named after the given name plus .txt in the
 * activity's directory. The write runs on the IO dispatcher while a cancellable progress dialog is
 * up, then any failure is reported and the activity's creation callback is called.
 */
package txt.edit

import android.app.Activity
import android.app.ProgressDialog
import app.common.DelayedProgressDialog
import app.common.showOperationFailure
import app.core.AppState
import com.selletra.cleaner.txt.NewTxtActivity
import com.library.ad.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun NewTxtActivity.saveNewTxtFlow(name: String) {
    val progressDialog = DelayedProgressDialog(ProgressDialog(this).apply {
        setMessage(getString(R.string.loading))
        setCanceledOnTouchOutside(false)
        setOnCancelListener { finish() }
    })
    progressDialog.show()

    val ok = withContext(Dispatchers.IO) {
        try {
            val target = File(dirPath, "$name.txt")
            target.writeText(editText.text.toString(), Charsets.UTF_8)
            true
        } catch (e: Exception) {
            // Debug builds rethrow so the error surfaces, while other builds turn it into false.
            if (AppState.isDebuggable) throw e
            false
        }
    }
    if (!ok) {
        showOperationFailure()
    }
    progressDialog.hide()
    setResult(Activity.RESULT_OK)
    NewTxtActivity.onTxtCreated(this)
}
