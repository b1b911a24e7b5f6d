/*
 * Holds the label and the resumed result for SessionIdFetcher.fetch. On resume, it calls fetch
 * again with the stored fetcher and itself so the fetch continues from the saved label.
 */
package app.sessions;

import suspending.BaseContinuation;

public final class SessionFetchContinuation extends BaseContinuation {
    public int label;
    public SessionIdFetcher owner;
    public final SessionIdFetcher fetcher;
    public Object result;

    public SessionFetchContinuation(SessionIdFetcher fetcher, BaseContinuation completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return SessionIdFetcher.fetch(this.fetcher, this);
    }
}
