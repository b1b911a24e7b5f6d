package app.filetransfer

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.selletra.cleaner.filetransfer.WifiTransferFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * type 0 expects a WifiTransferFragment and only reacts to available and lost. Any other type
 * expects a u2.h, and type 1 also handles capability changes.
 */
class NetworkStateCallback(private val target: Any, private val type: Int) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        when (type) {
            0 -> {
                // Network callbacks arrive off the main thread, so fragment work is launched on
                // MainScope.
                MainScope().launch(block = NetworkAvailableBlock(target as WifiTransferFragment))
            }
            else -> {
                super.onAvailable(network)
            }
        }

    }

    override fun onLost(network: Network) {
        when (type) {
            0 -> {
                MainScope().launch(block = NetworkLostBlock(target as WifiTransferFragment))
            }
            else -> {
                androidx.work.r_2.d().a(u2.i_2.a, "Network connection lost")
                // Loss and capability changes take the same path: derive a value from f.f and pass
                // it to f.b.
                val f = target as u2.h
                f.b(u2.i_2.a(f.f))
            }
        }

    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when (type) {
            1 -> {
                androidx.work.r_2.d().a(u2.i_2.a, "Network capabilities changed: $networkCapabilities")
                val f = target as u2.h
                f.b(u2.i_2.a(f.f))
            }
            else -> {
                super.onCapabilitiesChanged(network, networkCapabilities)
            }
        }

    }
}
