/*
 * Builds an AlertDialog from a title, a content view and two labelled buttons.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * The fields start as null and are read only when create() runs, so set them first. Changing them
 * later does not reach a dialog that has already been made.
 */
class DialogBuilder(val context: Context) {
    var title: String? = null
    var view: View? = null
    var positiveText: String? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeText: String? = null
    var negativeListener: DialogInterface.OnClickListener? = null

    /**
     * Each call builds a new dialog that is not yet shown, and the caller must show it.
     */
    fun create(): Dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setView(view)
        .setPositiveButton(positiveText, positiveListener)
        .setNegativeButton(negativeText, negativeListener)
        .create()
}
