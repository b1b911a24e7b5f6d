/*
 * Shows the VIP billing message as a toast when the view is clicked.
 */
package app.ui2;

import android.view.View;

import app.common2.Logger;
import app.core.AppState;
import com.selletra.file.cleaner.R;

public final class VipClickListener implements View.OnClickListener {
    public final int option;

    public VipClickListener(int option) {
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        // Option 0 passes the getString form of the resource; any other option passes the getText
        // form of the same resource.
        switch (this.option) {
            case 0:
                Logger.showToast(AppState.getAppContext().getString(R.string.billing_vip));
                return;
            default:
                Logger.showToast(AppState.getAppContext().getText(R.string.billing_vip).toString());
                return;
        }
    }
}
