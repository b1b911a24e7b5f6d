/*
 * Asks for a name in a dialog and hands the typed name, trimmed, to onName on OK.
 */
package app.dialogs

import android.app.Activity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.selletra.file.cleaner.R

class NewTxtNameDialog(val activity: Activity, val onName: (String) -> Unit) {
    /**
     * Each call inflates a fresh view and builds a new dialog, so nothing typed carries over from
     * an earlier call.
     */
    fun show() {
        // The view is inflated with a null parent because the dialog, not a view group, hosts it.
        val content = LayoutInflater.from(activity).inflate(R.layout.customdialog_editext_contentview, null)
        content.findViewById<TextView>(R.id.tv_note).apply {
            setText(R.string.msg_input_filename)
            isVisible = true
        }
        // The field is read only when OK is tapped. A blank or all-space entry reaches onName as
        // an empty string, and Cancel calls nothing.
        val input = content.findViewById<EditText>(R.id.ed_text)
        AlertDialog.Builder(activity)
            .setTitle(R.string.new_txt)
            .setView(content)
            .setPositiveButton(R.string.alert_dialog_ok) { _, _ -> onName(input.text.toString().trim()) }
            .setNegativeButton(R.string.alert_dialog_cancel, null)
            .show()
    }
}
