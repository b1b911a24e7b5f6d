/*
 * Dialog cancel handler that finishes the activity hosting the given WifiTransferFragment; both
 * type values take the same path.
 */
package app.filetransfer;

import android.app.Activity;
import android.content.DialogInterface;

import com.selletra.cleaner.filetransfer.WifiTransferFragment;

public final class TransferCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Stored for branch selection only; it does not change the outcome.
     */
    public final int type;
    public final WifiTransferFragment fragment;

    public TransferCancelListener(WifiTransferFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (type == 0) {
            Activity activity = fragment.getActivity();
            // getActivity returns null once the fragment is detached, so a late cancel does
            // nothing instead of throwing.
            if (activity != null) {
                activity.finish();
            }
        } else {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
