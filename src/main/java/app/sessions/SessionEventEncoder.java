/*
 * Singleton encoder that writes a SessionEvent as three fields, eventType, sessionData and
 * applicationInfo, each handed to the EncoderContext as an object.
 */
package app.sessions;

import encoding.EncoderContext;
import encoding.FieldKey;
import encoding.ValueEncoder;

import java.io.IOException;

public final class SessionEventEncoder implements ValueEncoder {
    public static final SessionEventEncoder INSTANCE = new SessionEventEncoder();
    public static final FieldKey EVENT_TYPE_KEY = FieldKey.of("eventType");
    public static final FieldKey SESSION_DATA_KEY = FieldKey.of("sessionData");
    public static final FieldKey APPLICATION_INFO_KEY = FieldKey.of("applicationInfo");

    @Override
    public final void encode(Object value, Object target) throws IOException {
        SessionEvent sessionEvent = (SessionEvent) value;
        EncoderContext context = (EncoderContext) target;
        sessionEvent.getClass();
        // SessionEvent carries no type field, so every encoded event is labelled SESSION_START.
        context.addObject(EVENT_TYPE_KEY, EventType.SESSION_START);
        // The nested details and metadata are passed as objects, which leaves their encoding to
        // the context.
        context.addObject(SESSION_DATA_KEY, sessionEvent.sessionData);
        context.addObject(APPLICATION_INFO_KEY, sessionEvent.applicationInfo);
    }
}
