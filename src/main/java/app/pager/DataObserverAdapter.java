/*
 * Adapter data observer that forwards changes to one receiver chosen by type. Type 0 treats the
 * receiver as a PagerDataHost and calls onDataChanged on both change and invalidation. Any other
 * type treats it as a PopupDialog, which is shown again on change only while it is already
 * showing, and dismissed on invalidation.
 */
package app.pager;

import android.database.DataSetObserver;

import app.widget.PopupDialog;

public final class DataObserverAdapter extends DataSetObserver {

    /**
     * Must match the receiver's class; a mismatch throws ClassCastException at the first callback.
     */
    public final int type;
    public final Object receiver;

    public DataObserverAdapter(Object receiver, int type) {
        this.type = type;
        this.receiver = receiver;
    }

    @Override
    public void onChanged() {
        switch (type) {
            case 0: {
                PagerDataHost pager = (PagerDataHost) receiver;
                pager.onDataChanged();
            }
            break;
            default: {
                PopupDialog pop = (PopupDialog) receiver;
                if (pop.dialog.isShowing()) {
                    pop.show();
                }
            }

        }

    }

    @Override
    public void onInvalidated() {
        switch (type) {
            case 0: {
                PagerDataHost pager = (PagerDataHost) receiver;
                pager.onDataChanged();
            }
            break;
            default: {
                PopupDialog pop = (PopupDialog) receiver;
                pop.dismiss();
            }
        }
    }


}
