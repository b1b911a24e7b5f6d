/*
 * Click handler shared by two owners. Type 0 opens a finished received file for the clicked row of
 * a WifiTransferFragment list. Other types (an ad SDK's) are not in the build.
 */
package app.filetransfer;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selletra.cleaner.filetransfer.WifiTransferFragment;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object holder;

    public ItemClickListener(int type, Object owner, Object holder) {
        this.type = type;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (type == 0) {
            WifiTransferFragment fragment = (WifiTransferFragment) owner;
            if (fragment.receiveMode) {
                // getBindingAdapterPosition is -1 (NO_POSITION) while the holder is unbound or
                // being removed, and the check below rejects that.
                int position = ((FileViewHolder) holder).getBindingAdapterPosition();
                if (position >= 0) {
                    ArrayList<FileItem> items = fragment.fileItems;
                    // The upper bound guards against a position that has gone stale after
                    // fileItems shrank.
                    if (position < items.size()) {
                        // For example, totalSize 2048 with transferredSize 2048 opens the file,
                        // while 2047 leaves the click ignored.
                        FileItem item = items.get(position);
                        // 仅打开已传输完成的文件
                        if (item != null && item.transferredSize >= item.totalSize) {
                            FragmentActivity activity = fragment.getActivity();
                            if (activity != null) {
                                FileHelper.INSTANCE.openFile(activity, item.path);
                            }
                        }
                    }
                }
            }
        }
    }
}
