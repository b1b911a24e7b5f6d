package app.filetransfer

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.selletra.cleaner.filetransfer.WifiTransferFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * type 0 expects a WifiTransferFragment and only reacts to available and lost. Other types (a
 * WorkManager network tracker's) are not in the build.
 */
class NetworkStateCallback(private val target: Any, private val type: Int) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        when (type) {
            0 -> {
                // Network callbacks arrive off the main thread, so fragment work is launched on
                // MainScope.
                val fragment = target as WifiTransferFragment
                MainScope().launch {
                    // Requests permissions if they were not yet requested, then starts the client
                    // when the connection has not progressed past discovery.
                    if (!fragment.locationPermissionRequested) {
                        fragment.requestPermissions()
                    }
                    val state = fragment.connectionState
                    // Same guard as the restart branch of DelayedTransferTask, so a connection
                    // already underway is left alone.
                    if (state == ConnectionState.InitState || state == ConnectionState.DiscoverPeers) {
                        fragment.startClientOnGateway()
                    }
                }
            }
            else -> {
                super.onAvailable(network)
            }
        }

    }

    override fun onLost(network: Network) {
        when (type) {
            0 -> {
                // Finishes at once without reading or changing the fragment.
                MainScope().launch { }
            }
            else -> {
                super.onLost(network)
            }
        }

    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
    }
}
