/*
 * Result callback for a Wi-Fi P2P connect request made on behalf of a WifiTransferFragment.
 */
package app.filetransfer;

import android.net.wifi.p2p.WifiP2pManager;
import android.widget.Toast;

import app.common2.Logger;

import com.selletra.cleaner.filetransfer.WifiTransferFragment;
import com.selletra.file.cleaner.R;

public final class WifiConnectListener implements WifiP2pManager.ActionListener {

    public final WifiTransferFragment fragment;

    public WifiConnectListener(WifiTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Logger.logError("wifip2p", "connect onSuccess ");
        // Success only means the framework accepted the request. The type 1 task resets and
        // restarts if the state is still Connecting or WaitingForConnect when it fires.
        fragment.uiHandler.postDelayed(new DelayedTransferTask(fragment, 1), 10000);
        // 开始超时计时，如果10秒内没有连接或错误回调，则认为失败
    }

    @Override
    public void onFailure(int reason) {
        // Failure only shows a toast, and only while the fragment is attached; nothing retries
        // here.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
