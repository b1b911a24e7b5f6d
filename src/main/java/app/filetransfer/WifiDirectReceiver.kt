/*
 * Turns system hotspot and Wi-Fi Direct broadcasts into calls on the fragment, which acts as
 * controller and holds connectionState. Hotspot-on and P2P-enabled events start the server or peer
 * discovery only while the state is InitState or DiscoverPeers. Peer and connection changes go to
 * the manager with the fragment as the listener, and a drop while connecting resets and restarts.
 */
package app.filetransfer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.util.Log
import com.selletra.cleaner.filetransfer.WifiTransferFragment

class WifiDirectReceiver constructor(
    val manager: WifiP2pManager?, val channel: WifiP2pManager.Channel,
    val controller: WifiTransferFragment
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without an action throws here.
        val action = intent.action!!
        Log.e("WifiP2pReceiver", action)
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED" == action) {
            // Only a remainder of 3 acts, e.g. 3 or 13; a missing extra reads 0 and is ignored.
            when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) % 10) {
                3 -> {
                    val state = controller.connectionState
                    if (state == ConnectionState.InitState ||
                        state == ConnectionState.DiscoverPeers
                    ) {
                        controller.startServer()
                    }
                }
            }
        } else if (action == WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION) { // 监听设备P2P功能是否开启
            // A missing extra reads -1 and counts as disabled.
            val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) { // Wifi P2P is enabled
                controller.p2pEnabled = true
                val state = controller.connectionState
                if (state == ConnectionState.InitState ||
                    state == ConnectionState.DiscoverPeers
                ) {
                    controller.startDiscovery()
                }
            } else { // Wi-Fi P2P is not enabled
                controller.p2pEnabled = false
            }
        } else if (action == WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION) { // 监听可用设备的变化
            // With a null manager, peer and connection events are ignored.
            manager?.requestPeers(channel, controller)
        } else if (action == WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION) { // 监听连接状态
            manager?.run {
                val networkInfo =
                    intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)!!
                if (networkInfo.isConnected) {
                    requestConnectionInfo(channel, controller)
                } else if (networkInfo.state == NetworkInfo.State.DISCONNECTED) {
                    val state = controller.connectionState
                    if (state == ConnectionState.Connecting ||
                        state == ConnectionState.WaitingForConnect
                    ) {
                        // Reset comes before restart; a disconnect in any other state is ignored.
                        controller.resetConnection()
                        controller.restartConnection()
                    }
                }
            }
        } else if (action == WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION) {
            intent.getParcelableExtra<WifiP2pDevice>(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)
        }
    }
}
