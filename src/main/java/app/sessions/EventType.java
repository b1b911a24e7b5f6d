/*
 * Session event types with explicit numbers. getNumber returns the declared number, so reordering
 * the constants leaves encoded values unchanged.
 */
package app.sessions;

import proto.NumberedEnum;

public enum EventType implements NumberedEnum {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);

    public final int number;

    EventType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
