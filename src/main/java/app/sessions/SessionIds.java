/*
 * Immutable pair of the current and first session ids, with one shared SERIALIZER. The constructor
 * takes sessionId before firstSessionId.
 */
package app.sessions;

public final class SessionIds {
    public static final SessionIdsSerializer SERIALIZER = new SessionIdsSerializer();
    public final String firstSessionId;
    public final String sessionId;

    public SessionIds(String sessionId, String firstSessionId) {
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
    }
}
