/*
 * Delayed Runnable whose type picks a check against the fragment's connectionState when it fires.
 * Type 0 connects to the first discovered peer, type 1 handles a connect timeout, and any other
 * value restarts the client. Each action runs only if the state still matches, so a task that
 * fires after the connection has moved on does nothing.
 */
package app.filetransfer;

import com.selletra.cleaner.filetransfer.WifiTransferFragment;

import app.common2.Logger;

public final class DelayedTransferTask implements Runnable {



    public final int type;
    public final WifiTransferFragment fragment;

    public DelayedTransferTask(WifiTransferFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (type == 0) {
            // 等待连接时连接第一个发现的设备
            if (fragment.connectionState == ConnectionState.WaitingForConnect &&
                    !fragment.peerDevices.isEmpty()) {
                fragment.connectToDevice(fragment.peerDevices.get(0));
            }
        } else if (type != 1) {
            // 尚未连接时重新启动
            if (fragment.connectionState == ConnectionState.InitState ||
                    fragment.connectionState == ConnectionState.DiscoverPeers) {
                fragment.startClientOnGateway();
            }
        } else {
            // 连接超时处理
            if (fragment.connectionState == ConnectionState.Connecting ||
                    fragment.connectionState == ConnectionState.WaitingForConnect) {
                // Type 1 is posted by WifiConnectListener 10 seconds after a connect request is
                // accepted; the reset runs before the restart.
                Logger.logError("wifip2p", "p2pConnectTimeout disconnect ");
                fragment.resetConnection();
                fragment.restartConnection();
            }
        }
    }
}
