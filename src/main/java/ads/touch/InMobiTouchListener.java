/*
 * Sends touch events to one of four static handlers on InMobiAdActivity. The selector is fixed at
 * construction, so one listener class can serve several views.
 */
package ads.touch;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.ads.rendering.InMobiAdActivity;

public final class InMobiTouchListener implements View.OnTouchListener {

    public final int selector;
    public final InMobiAdActivity activity;

    public InMobiTouchListener(InMobiAdActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Selectors 0, 1 and 2 pick a, b and c. Every other value, including a negative one, falls
        // through to d. The handler's boolean is returned as the consumed flag.
        switch (this.selector) {
            case 0:
                return InMobiAdActivity.a(this.activity, view, event);
            case 1:
                return InMobiAdActivity.b(this.activity, view, event);
            case 2:
                return InMobiAdActivity.c(this.activity, view, event);
            default:
                return InMobiAdActivity.d(this.activity, view, event);
        }
    }
}
