package photoscan

import android.content.DialogInterface

/** Set on the scan screen's exit dialog; nothing in the code shows it doing more than being notified. */
class DialogShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {}
}
