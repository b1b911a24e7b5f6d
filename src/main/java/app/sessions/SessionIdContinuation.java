/*
 * Resume state for SessionIdsSerializer.decode, holding a label, the resumed result and a saved
 * slot. On resume it calls decode again with itself.
 */
package app.sessions;

import suspending.BaseContinuation;

public final class SessionIdContinuation extends BaseContinuation {
    public int label;
    public final SessionIdsSerializer owner;
    public Object result;
    public Object saved;

    public SessionIdContinuation(SessionIdsSerializer owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.decode(null, this);
    }
}
