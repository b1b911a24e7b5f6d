package app.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skyfishjy.library.RippleBackground

/**
 * View binding of R.layout.fragment_wifi_transfer, written by hand; built by
 * TransferLayoutProvider in layout-id order, each view under the name WifiTransferFragment reads.
 */
class WifiTransferBinding(
    val root: LinearLayout,
    val btnFinish: Button,
    val dashLine: View,
    val searchLayout: LinearLayout,
    val infoContainer: LinearLayout,
    val llMy: LinearLayout,
    val contentContainer: LinearLayout,
    val llPeer: LinearLayout,
    val doneLayout: LinearLayout,
    val deviceLayout: LinearLayout,
    val progressLayout: LinearLayout,
    val transferList: RecyclerView,
    val rippleBackground: RippleBackground,
    val deviceNameText: TextView,
    val tvCount: TextView,
    val transferDeviceInitialText: TextView,
    val tvImagePeer: TextView,
    val transferDeviceNameText: TextView,
    val tvPeerName: TextView,
    val deviceInitialText: TextView,
    val tvSize: TextView,
    val doneText: TextView,
    val tipsText: TextView,
    val tvTotalInfo: TextView,
    val modeText: TextView,
    val slideView: ImageView,
) {
    /** The device row grows to its transfer height. */
    val expandView: View get() = deviceLayout

    /** The connect tips, hidden once the transfer starts. */
    val hintView: View get() = tipsText
}
