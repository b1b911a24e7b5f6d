/*
 * Continuation state for a suspending emit on a StreamCollector. It keeps the label and the resume
 * result, and when resumed it re-enters owner.emit with itself so emit can pick up from the saved
 * label.
 */
package app.sessions;

import continuations.Resumable;

import flow.StreamCollector;

import suspending.BaseContinuation;

public final class SettingsFetchContinuation extends BaseContinuation {
    public int label;
    public final StreamCollector owner;
    public Object result;

    public SettingsFetchContinuation(StreamCollector owner, Resumable completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
