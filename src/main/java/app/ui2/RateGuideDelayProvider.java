/*
 * Reads the rate-guide delay from the remote "fun_rate_guide" JSON, falls back to the bundled
 * default when that string is empty, and returns 0 when the field is absent or reading fails.
 */
package app.ui2;

import org.json.JSONObject;

import app.rate.RateStore;
import config.RemoteConfigStore;

public final class RateGuideDelayProvider extends RateStore {
    @Override
    public final long getDelayTime() {
        Long delayTime = null;
        try {
            delayTime = new JSONObject(RemoteConfigStore.INSTANCE.getString("fun_rate_guide")).optLong("delayTime", 0L);
        } catch (Exception e) {
            // Any failure leaves delayTime null, so the method returns 0.
        }
        if (delayTime != null) {
            return delayTime;
        }
        return 0L;
    }
}
