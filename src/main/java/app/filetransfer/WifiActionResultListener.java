/*
 * Shared logger for the results of four Wi-Fi P2P actions chosen by type: 0 cancelConnect, 1
 * stopPeerDiscovery, 2 removeGroup, and any other value discoverPeers. Outcomes are only logged;
 * no state changes.
 */
package app.filetransfer;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import app.common2.Logger;


public final class WifiActionResultListener implements WifiP2pManager.ActionListener {

    public final int type;

    public WifiActionResultListener(int type) {
        this.type = type;
    }

    @Override
    public void onSuccess() {
        switch (type) {
            case 0:
                Logger.logError("wifip2p", "cancelConnect onSuccess ");
                break;
            case 1:
                Logger.logError("wifip2p", "stopPeerDiscovery onSuccess ");
                break;
            case 2:
                Logger.logError("wifip2p", "removeGroup onSuccess ");
                break;
            // Any type outside 0 to 2 is reported as discoverPeers.
            default:
                Logger.logError("wifip2p", "discoverPeers onSuccess ");
                break;
        }

    }

    @Override
    public void onFailure(int reason) {
        // reason is a WifiP2pManager failure code such as ERROR, P2P_UNSUPPORTED or BUSY.
        switch (type) {
            case 0:
                Logger.logError("wifip2p", "cancelConnect faile reason: " + reason);
                break;
            case 1:
                Logger.logError("wifip2p", "stopPeerDiscovery faile reason: " + reason);
                break;
            case 2:
                // Type 2 logs through Log.e with plain concatenation, so reason 2 gives
                // "disconnect faile reason: 2".
                Log.e("wifip2p", "disconnect faile reason: " + reason);
                break;
            default:
                Logger.logError("wifip2p", "discoverPeers onFailure " + reason);
                break;
        }
    }
}
