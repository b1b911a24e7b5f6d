/*
 * Handles a main-screen dialog click through one class. The action given at construction picks the
 * outcome: open the usage access settings screen, or open the activity's app manager. The pressed
 * button index is ignored.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;

import app.callbacks.IntentResultHandler;
import app.common2.ActivityLaunchKt;
import com.selletra.cleaner.main.MainActivity;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainDialogClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                // Launched through launchIntent with an IntentResultHandler for the same activity
                // and code 3.
                ActivityLaunchKt.launchIntent(this.activity, new Intent("android.settings.USAGE_ACCESS_SETTINGS"), new IntentResultHandler(this.activity, 3));
                return;
            default:
                // Any action other than 0 lands here.
                this.activity.openAppManager();
                return;
        }
    }
}
