/*
 * One runnable class performs both delayed actions of a DelayedProgressDialog: mode 0 hides, and
 * any other mode shows.
 */
package app.common;

import app.common2.Logger;

public final class DelayedRunnable implements Runnable {
    public final int mode;
    public final DelayedProgressDialog target;

    public DelayedRunnable(DelayedProgressDialog target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        DelayedProgressDialog dialog = this.target;
        switch (this.mode) {
            case 0:
                // Clears the posted flag so a later hide can post again, and resets showTime to
                // -1 to mark the dialog as not shown.
                dialog.hidePosted = false;
                dialog.showTime = -1;
                Logger.logDebug("DelayedShow", "delayedHide");
                dialog.hideHost();
                break;
            default:
                dialog.showPosted = false;
                Logger.logDebug("DelayedShow", "delayedShow dismissed=" + dialog.dismissed);
                // A hide arriving during the show delay sets dismissed, so the dialog stays
                // hidden. Otherwise showTime is recorded, and hide measures the 500 ms minimum
                // from it.
                if (!dialog.dismissed) {
                    dialog.showTime = System.currentTimeMillis();
                    Logger.logDebug("DelayedShow", "showHost");
                    dialog.dialog.show();
                }
            break;
        }
    }
}
