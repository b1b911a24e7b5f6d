/*
 * Value type pairing session details with app metadata. The event type is not stored and is always
 * SESSION_START.
 */
package app.sessions;

public final class SessionEvent {
    public final AppMetadata applicationInfo;
    public final SessionDetails sessionData;

    public SessionEvent(SessionDetails sessionData, AppMetadata applicationInfo) {
        this.sessionData = sessionData;
        this.applicationInfo = applicationInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality compares only sessionData and applicationInfo, because the event type is the
        // same constant for every instance.
        if (this != obj) {
            if (!(obj instanceof SessionEvent)) {
                return false;
            }
            SessionEvent sessionEvent = (SessionEvent) obj;
            sessionEvent.getClass();
            if (!this.sessionData.equals(sessionEvent.sessionData) || !this.applicationInfo.equals(sessionEvent.applicationInfo)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31*(31*h(SESSION_START) + h(sessionData)) + h(applicationInfo), so the fixed
        // type still feeds the hash but never tells two events apart.
        return this.applicationInfo.hashCode() + ((this.sessionData.hashCode() + (EventType.SESSION_START.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SessionEvent(eventType=" + EventType.SESSION_START + ", sessionData=" + this.sessionData + ", applicationInfo=" + this.applicationInfo + ")";
    }
}
