package util

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

/**
 * Wi-Fi state the transfer screen picks its connection by.
 */
object WifiState {
    /**
     * True when the active network is a connected Wi-Fi network.
     */
    @Suppress("DEPRECATION")
    fun isWifiConnected(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val info = cm.activeNetworkInfo ?: return false
        return info.type == ConnectivityManager.TYPE_WIFI && info.isConnected
    }

    /**
     * True when this device's hotspot is on. The platform hides the call, so it is made by
     * reflection; where it can't be made the hotspot counts as off.
     */
    fun isWifiApEnabled(context: Context?): Boolean {
        val wifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return false
        return try {
            wifiManager.javaClass.getMethod("isWifiApEnabled").invoke(wifiManager) as Boolean
        } catch (e: Exception) {
            false
        }
    }
}
