/*
 * OK of the rate guide's feedback box (DeleteClickListener kind 0, moved here so the rate guide
 * builds without the cleaning paths): thanks the user for non-blank text.
 */
package app.dialog

import android.content.DialogInterface
import android.widget.EditText
import app.common2.showToast
import com.selletra.file.cleaner.R

class FeedbackListener(private val feedback: EditText) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val text = feedback.text?.toString()
        // Empty or whitespace-only input shows nothing; only non-blank text gets the
        // feedback_done toast.
        if (text != null && !text.isBlank()) {
            showToast(feedback.context.getString(R.string.feedback_done))
        }
    }
}
