/*
 * Reads the rate-guide delay from the remote "fun_rate_guide" JSON, falls back to the bundled
 * default when that string is empty, and returns 0 when the field is absent or reading fails.
 */
package app.ui2;

import org.json.JSONObject;

import app.config.ConfigDefaults;
import app.core.AppState;
import app.rate.RateStore;
import app.remote.ConfigStore;

public final class RateGuideDelayProvider extends RateStore {
    @Override
    public final long getDelayTime() {
        Long delayTime = null;
        try {
            String config = ConfigStore.getInstance().getString("fun_rate_guide");
            // String.valueOf turns a missing default into the text "null", which the JSONObject
            // parse rejects.
            String json = config.length() == 0 ? String.valueOf(ConfigDefaults.DEFAULTS.get("fun_rate_guide")) : config;
            delayTime = new JSONObject(json).optLong("delayTime", 0L);
        } catch (Exception e) {
            // Any failure leaves delayTime null, so the method returns 0.
            AppState.onError();
        }
        if (delayTime != null) {
            return delayTime;
        }
        return 0L;
    }
}
