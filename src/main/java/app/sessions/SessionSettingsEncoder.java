/*
 * Singleton encoder that writes a CollectionStatus into an EncoderContext as three named fields:
 * performance and crashlytics as objects, and sessionSamplingRate as a double.
 */
package app.sessions;

import encoding.EncoderContext;
import encoding.FieldKey;
import encoding.ValueEncoder;

import java.io.IOException;

public final class SessionSettingsEncoder implements ValueEncoder {
    public static final SessionSettingsEncoder INSTANCE = new SessionSettingsEncoder();
    public static final FieldKey PERFORMANCE_KEY = FieldKey.of("performance");
    public static final FieldKey CRASHLYTICS_KEY = FieldKey.of("crashlytics");
    public static final FieldKey SAMPLING_RATE_KEY = FieldKey.of("sessionSamplingRate");

    /**
     * Both casts are unchecked, so passing anything but a CollectionStatus and an EncoderContext
     * throws ClassCastException.
     */
    @Override
    public final void encode(Object value, Object target) throws IOException {
        CollectionStatus status = (CollectionStatus) value;
        EncoderContext context = (EncoderContext) target;
        context.addObject(PERFORMANCE_KEY, status.performance);
        context.addObject(CRASHLYTICS_KEY, status.crashlytics);
        context.addDouble(SAMPLING_RATE_KEY, status.samplingRate);
    }
}
