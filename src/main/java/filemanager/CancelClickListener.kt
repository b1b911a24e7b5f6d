package filemanager

import android.content.DialogInterface

/**
 * A dialog's cancel button: closes the dialog.
 */
class CancelClickListener(val kind: Int = 0) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
