/*
 * Wraps a ProgressDialog so that it appears only after a delay and, once shown, stays up for a
 * minimum time. show posts showRunnable. hide cancels it and then either dismisses at once or
 * posts hideRunnable for the remaining time. The DelayedRunnable instances update the shared flags
 * when they fire.
 */
package app.common;

import android.app.ProgressDialog;
import android.view.Window;

import app.common2.HandlerUtils;
import app.common2.Logger;

public final class DelayedProgressDialog {
    public final DelayedRunnable hideRunnable;
    public final ProgressDialog dialog;
    public boolean dismissed;
    public boolean hidePosted;
    /**
     * Time the dialog actually appeared, or -1 while it is not shown; hide measures the minimum
     * display time from it.
     */
    public long showTime;
    public final DelayedRunnable showRunnable;
    public boolean showPosted;

    public DelayedProgressDialog(ProgressDialog dialog) {
        this.dialog = dialog;
        this.showTime = -1;
        this.hideRunnable = new DelayedRunnable(this, 0);
        this.showRunnable = new DelayedRunnable(this, 1);
        Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            // Replaces the window callback with a WindowCallbackWrapper that holds both the
            // previous callback and this object.
            window.setCallback(new WindowCallbackWrapper(callback, this));
        }
    }

    // once shown, the dialog stays visible for at least 500 ms
    public final synchronized void hide() {
        Logger.logDebug("DelayedShow", "hide()");
        this.dismissed = true;
        HandlerUtils.removeCallbacks(this.showRunnable);
        this.showPosted = false;
        long time = System.currentTimeMillis();
        long diff = time - this.showTime;
        boolean shouldHide = true;
        // Example: shown at 1000 ms and hidden at 1200 ms gives a diff of 200, so the dismissal is
        // posted 300 ms later. A dialog never shown has showTime -1 and hides at once.
        if (diff >= 500 || this.showTime == -1) {
            shouldHide = true;
        } else {
            shouldHide = false;
        }
        Logger.logDebug("DelayedShow", "hide() shouldHide=" + shouldHide + " diff=" + diff + " postedHide=" + this.hidePosted);
        if (shouldHide) {
            hideHost();
        } else if (!this.hidePosted) {
            HandlerUtils.postDelayed(this.hideRunnable, 500 - diff);
            this.hidePosted = true;
        }
    }

    public final void hideHost() {
        Logger.logDebug("DelayedShow", "hideHost");
        this.dialog.dismiss();
    }

    // the dialog only appears if it is not hidden within 400 ms
    public final synchronized void show() {
        // A new show cancels any pending delayed hide and restarts the timing. A show that is
        // already posted is not posted again, so its 400 ms delay is not extended.
        this.showTime = -1;
        this.dismissed = false;
        HandlerUtils.removeCallbacks(this.hideRunnable);
        this.hidePosted = false;
        if (!this.showPosted) {
            HandlerUtils.postDelayed(this.showRunnable, 400);
            this.showPosted = true;
        }
    }
}
