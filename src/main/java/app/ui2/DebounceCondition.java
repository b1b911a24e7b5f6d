/*
 * A Condition that reports active for two seconds after the time given at construction.
 */
package app.ui2;

import app.condition.Condition;

public final class DebounceCondition implements Condition {
    public final long startTime;

    public DebounceCondition(long startTime) {
        this.startTime = startTime;
    }

    // startTime 之后两秒内保持为 true
    @Override
    public final boolean isActive() {
        // A startTime later than the current clock also counts as active, since the difference is
        // negative.
        return System.currentTimeMillis() - startTime < 2000L;
    }
}
