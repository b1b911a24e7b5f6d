/*
 * Wi-Fi P2P channel listener whose disconnection callback does nothing.
 */
package app.filetransfer;

import android.net.wifi.p2p.WifiP2pManager;

public final class WifiChannelListener implements WifiP2pManager.ChannelListener {
    @Override
    public void onChannelDisconnected() {
    }
}
