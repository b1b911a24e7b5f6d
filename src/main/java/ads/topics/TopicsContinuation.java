/*
 * Continuation for the suspending TopicsFetcher.fetchTopics. It keeps the resumed result and the
 * state label. On resumption it calls fetchTopics again with itself, so the state machine there
 * can continue from label.
 */
package ads.topics;

public final class TopicsContinuation extends p9.c_2 {

    public TopicsFetcher flow;
    public Object result;
    public int label;
    public final TopicsFetcher owner;

    public TopicsContinuation(TopicsFetcher owner, n9.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object invokeSuspendResult) {
        this.result = invokeSuspendResult;
        // high bit flags the call as a resumption of this continuation
        this.label |= 0x80000000;
        return TopicsFetcher.fetchTopics(this.owner, null, this);
    }
}
