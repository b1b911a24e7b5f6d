/*
 * Reports the main screen's self ad to analytics: a confirm is sent as a tracked click, while show
 * and cancel each log one named event.
 */
package app.ui2;

import analytics.ClickTracker;
import analytics.EventLogger;
import com.library.ad.self.SelfAd;

public final class SelfAdListener implements SelfAd.OnEventListener {

  @Override
  public final void onConfirm() {
    ClickTracker.trackClick(EventLogger.INSTANCE, "Main Self Ad");
  }

  @Override
  public final void onShow() {
    EventLogger.logSimpleEvent("Show Main Self Ad");
  }

  @Override
  public final void onCancel() {
    EventLogger.logSimpleEvent("Cancel Main Self Ad");
  }
}
