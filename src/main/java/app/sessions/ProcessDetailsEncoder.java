/*
 * Singleton encoder that writes a ProcessInfo into an EncoderContext under four keys: the process
 * name as an object, pid and importance as ints, and defaultProcess as a boolean.
 */
package app.sessions;

import encoding.EncoderContext;
import encoding.FieldKey;
import encoding.ValueEncoder;

import java.io.IOException;

public final class ProcessDetailsEncoder implements ValueEncoder {
    public static final ProcessDetailsEncoder INSTANCE = new ProcessDetailsEncoder();
    public static final FieldKey PROCESS_NAME_KEY = FieldKey.of("processName");
    public static final FieldKey PID_KEY = FieldKey.of("pid");
    public static final FieldKey IMPORTANCE_KEY = FieldKey.of("importance");
    public static final FieldKey DEFAULT_PROCESS_KEY = FieldKey.of("defaultProcess");

    /**
     * The unchecked casts mean value must be a ProcessInfo and target an EncoderContext, or a
     * ClassCastException is thrown.
     */
    @Override
    public final void encode(Object value, Object target) throws IOException {
        ProcessInfo processInfo = (ProcessInfo) value;
        EncoderContext context = (EncoderContext) target;
        context.addObject(PROCESS_NAME_KEY, processInfo.processName);
        context.addInt(PID_KEY, processInfo.pid);
        context.addInt(IMPORTANCE_KEY, processInfo.importance);
        context.addBoolean(DEFAULT_PROCESS_KEY, processInfo.defaultProcess);
    }
}
