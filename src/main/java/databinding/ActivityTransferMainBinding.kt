/*
 * Gives typed access to the transfer screen's root and its five buttons, held as plain View
 * fields. bind looks each up once by id; inflate builds the tree unattached and passes it to bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import com.selletra.file.cleaner.R

/** View binding of R.layout.activity_transfer_main, written by hand. */
class ActivityTransferMainBinding private constructor(
    @JvmField val root: View,
    @JvmField val sendButton: View,
    @JvmField val receiveButton: View,
    @JvmField val scanButton: View,
    @JvmField val historyButton: View,
    @JvmField val settingsButton: View,
) {
    /**
     * JvmField and JvmStatic let Java read the fields and call these functions without getters or
     * Companion.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_transfer_main, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityTransferMainBinding(
            view,
            view.findViewById(R.id.sendButton),
            view.findViewById(R.id.receiveButton),
            view.findViewById(R.id.scanButton),
            view.findViewById(R.id.historyButton),
            view.findViewById(R.id.settingsButton),
        )
    }
}
