/*
 * Sets up the main toolbar's navigation button on the first idle of the main thread's message
 * queue, after pending messages are handled. A VIP user gets the diamond icon, whose click only
 * shows a toast. Other users get the toolbar's noAdsIcon with its own click listener, plus a short
 * pulsing scale animation on the drawable's callback.
 */
package app.ui2;

import android.animation.Keyframe;
import android.content.Intent;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.MessageQueue;
import android.view.View;

import java.util.Arrays;

import app.anim.AnimUtils;
import app.billing.ui.BillingManager;
import app.common2.Logger;
import androidx.appcompat.content.res.AppCompatResources;
import com.library.billing.BillingActivity;
import com.selletra.cleaner.main.MainToolbar;
import com.selletra.file.cleaner.R;

public final class ToolbarIdleHandler implements MessageQueue.IdleHandler {
    public final MainToolbar toolbar;

    public ToolbarIdleHandler(MainToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final boolean queueIdle() {
        // VIP status is read when the queue idles, not at construction, so the icon matches the
        // status at that moment.
        if (BillingManager.isPurchased()) {
            Logger.logDebug("Billing", "已是VIP，不显示购买按钮");
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(toolbar.getContext(), R.drawable.icon_diamond));
            toolbar.setNavigationOnClickListener(new VipClickListener(0));
        } else {
            Logger.logDebug("Billing", "不是VIP且已查询到可购买商品，显示购买按钮");
            Drawable drawable = toolbar.noAdsIcon;
            toolbar.setNavigationIcon(drawable);
            drawable.setLevel(100);
            toolbar.setNavigationOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), BillingActivity.class)));
            // The callback is whatever the drawable was attached to by setNavigationIcon; with
            // none, no animation is built or started.
            Drawable.Callback callback = drawable.getCallback();
            ObjectAnimator ofPropertyValuesHolder = null;
            if (callback != null) {
                // With ParityFloatSelector, even keyframe indices take 1.0 and odd ones 1.3, so
                // the icon alternates between normal size and 30% larger.
                Keyframe[] scaleAnim = AnimUtils.keyframes(5, 1.0f, 1.3f, new ParityFloatSelector());
                // Each axis gets its own copy of the same keyframes, so SCALE_X and SCALE_Y grow
                // together without sharing one array.
                ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(callback, PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Arrays.copyOf(scaleAnim, scaleAnim.length)), PropertyValuesHolder.ofKeyframe(View.SCALE_X, Arrays.copyOf(scaleAnim, scaleAnim.length)));
                ofPropertyValuesHolder.setDuration(500);
                // After a 500 ms delay each run lasts 500 ms; a repeat count of 2 gives three
                // runs, 1.5 s of pulsing in all.
                ofPropertyValuesHolder.setStartDelay(500);
                ofPropertyValuesHolder.setRepeatCount(2);
            }
            if (ofPropertyValuesHolder != null) {
                ofPropertyValuesHolder.start();
            }
        }
        // Returning false removes this handler from the queue, so it runs on the first idle only.
        return false;
    }
}
