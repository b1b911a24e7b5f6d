/*
 * Reads a text file on the IO dispatcher behind a progress dialog and puts its contents into the
 * editor, or shows an alert when the read yields null.
 */
package txt.edit

import android.app.ProgressDialog
import androidx.appcompat.app.AlertDialog
import com.selletra.cleaner.txt.TxtEditorActivity
import com.library.ad.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun TxtEditorActivity.loadTxtFlow(targetFile: File) {
    val progressDialog = ProgressDialog(this).apply {
        setMessage(getString(R.string.loading))
        setCanceledOnTouchOutside(false)
        // Cancelling the dialog, for example with Back, closes the whole editor rather than just
        // the dialog.
        setOnCancelListener { finish() }
    }
    progressDialog.show()

    val text = withContext(Dispatchers.IO) { readTxtFile(targetFile) }
    progressDialog.dismiss()

    if (text == null) {
        AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.load_failed)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    } else {
        editText.setText(text)
    }
}
